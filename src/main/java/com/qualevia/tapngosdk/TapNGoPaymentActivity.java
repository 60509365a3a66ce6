/*
 * Base activity that starts a payment and reports every outcome to the subclass as exactly one
 * onPaymentSuccess or onPaymentFail call. doPayment hands this activity and a failure listener to
 * the payment object. Exceptions thrown right away are turned into result codes by their message
 * text. Failures reported later come through the listener and are posted to the UI thread. Results
 * sent back to onActivityResult with request code 100 become a success or a failure.
 */
package com.qualevia.tapngosdk;

import android.app.Activity;
import android.content.Intent;

import com.qualevia.tapngosdk.elements.PayStateValidationResult;
import com.qualevia.tapngosdk.exception.DoPaymentException;
import com.qualevia.tapngosdk.listener.IPaymentAuthFailListener;
import com.qualevia.tapngosdk.utils.Logger;

public abstract class TapNGoPaymentActivity extends Activity {

	/**
	 * Packs the failure into a TapNGoPayResult and calls onPaymentFail through runOnUiThread, so
	 * the subclass callback runs on the main thread whichever thread reports the failure.
	 */
	private IPaymentAuthFailListener paymentAuthFailListener = new IPaymentAuthFailListener() {

		@Override
		public void onReceivePaymentAuthFail(String resultCode,
				String resultMessage, String paymentAuthenticationId) {
			// The constructor takes the authentication id before the message, which is the reverse
			// of the listener's parameter order.
			final TapNGoPayResult payResult = new TapNGoPayResult(resultCode,
					paymentAuthenticationId, resultMessage);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Logger.d("onPaymentFail, result code:"
							+ payResult.resultCode);
					onPaymentFail(payResult);
				}
			});

		}
	};

	/**
	 * @brief: Starts the given payment; failures are reported through
	 *         onPaymentFail
	 * 
	 * @param tapNGoPayment
	 *            : the payment to start
	 */
	protected void doPayment(TapNGoPayment tapNGoPayment) {
		Logger.d("doPayment, SandboxMode:"
				+ TapNGoSdkSettings.isSandboxModeEnabled());

		try {
			tapNGoPayment.doPayment(this, paymentAuthFailListener);

		} catch (DoPaymentException e) {
			Logger.d("TapNGoPaymentActivity, doPayment error:" + e.getMessage());

			TapNGoPayResult payResult = null;
			// Failures are told apart by exact message text, so any change to a thrown message
			// silently sends that case to the generic SS999.
			if (e.getMessage().equals(
					"You should payment for TapNGoPayment Object before call doPayment")) {
				payResult = new TapNGoPayResult("SS500", this);
			} else if (e.getMessage()
					.equals("Cannot find Wallet on this device, or the installed Wallet do not support this SDK version")) {
				payResult = new TapNGoPayResult("SS200", this);
			} else if (e.getMessage().equals("PayStatement info not valid")) {
				// For validation failures, the exception's PayStateValidationResult picks a code
				// from SS100 to SS109.
				payResult = new TapNGoPayResult(
						getPayStateInvalidResultCode(e.payStateValidationResult),
						this);
			} else {
				payResult = new TapNGoPayResult("SS999", this);
			}

			Logger.d("onPaymentFail, result code:" + payResult.resultCode);
			onPaymentFail(payResult);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Logger.d("Received onAcitivtyResult");
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 100 is handled here; every other request is left to super.
		if (requestCode == 100) {

			final TapNGoPayResult payResult;

			// On RESULT_OK the code is read from the returned Intent, and only "0" counts as
			// success. A null code or any other value, such as "1", goes to onPaymentFail.
			if (resultCode == RESULT_OK) {
				payResult = new TapNGoPayResult(data, this);
				if (payResult.resultCode != null
						&& payResult.resultCode.equals("0")) {
					Logger.d("onPaymentSuccess, result code:"
							+ payResult.resultCode);
					onPaymentSuccess(payResult);
				} else {
					Logger.d("onPaymentFail, result code:"
							+ payResult.resultCode);
					onPaymentFail(payResult);
				}
			} else {
				// Any non-OK result, for example RESULT_CANCELED when the user backs out, is
				// reported as SA998.
				payResult = new TapNGoPayResult("SA998", this);
				Logger.d("onPaymentFail, result code:" + payResult.resultCode);
				onPaymentFail(payResult);
			}
		}
	}

	protected abstract void onPaymentSuccess(
			final TapNGoPayResult tapNGoPayResult);

	protected abstract void onPaymentFail(final TapNGoPayResult tapNGoPayResult);

	/**
	 * Maps each validation result to its code, for example INVALID_CURRENCY to SS105; any value
	 * not listed falls to SS999.
	 */
	private String getPayStateInvalidResultCode(PayStateValidationResult result) {

		String code = "";

		switch (result) {
		case INVALID_APP_ID:
			code = "SS100";
			break;
		case INVALID_API_KEY:
			code = "SS101";
			break;
		case INVALID_PUBLIC_KEY:
			code = "SS102";
			break;
		case INVALID_MERTRADE_NO:
			code = "SS103";
			break;
		case INVALID_TOTAL_PRICE:
			code = "SS104";
			break;
		case INVALID_CURRENCY:
			code = "SS105";
			break;
		case INVALID_REMARK:
			code = "SS106";
			break;
		case INVALID_PAYMENT_TYPE:
			code = "SS107";
			break;
		case INVALID_EXTRA:
			code = "SS108";
			break;
		case INVALID_NOTIFYURL:
			code = "SS109";
			break;
		default:
			code = "SS999";
		}

		return code;
	}

}
