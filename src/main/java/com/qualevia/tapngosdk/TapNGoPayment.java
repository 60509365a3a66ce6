package com.qualevia.tapngosdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qualevia.tapngosdk.constants.Constants;
import com.qualevia.tapngosdk.constants.PaymentResultMessage;
import com.qualevia.tapngosdk.elements.PayStateValidationResult;
import com.qualevia.tapngosdk.elements.PaymentType;
import com.qualevia.tapngosdk.exception.DoPaymentException;
import com.qualevia.tapngosdk.listener.IPaymentAuthFailListener;
import com.qualevia.tapngosdk.payment.IAuthPaymentListener;
import com.qualevia.tapngosdk.payment.IPayStatement;
import com.qualevia.tapngosdk.payment.RecurrentPayStatement;
import com.qualevia.tapngosdk.payment.SingleAndRecurrentPayStatement;
import com.qualevia.tapngosdk.payment.SinglePayStatement;
import com.qualevia.tapngosdk.security.SignGenerator;
import com.qualevia.tapngosdk.utils.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * @brief: Handling payment request from developer
 */
public class TapNGoPayment {

	private final String TAG = "@TapNGoPayment";

	private IPayStatement payStatement;

	private String appId;
	private String apiKey;
	private String publicKey;

	/**
	 * @brief: Constructor of TapNGoPayment
	 *
	 * @param appId,
	 *            identifies the app
	 * @param apiKey
	 *            , key for validating the api called by app
	 * @param publicKey
	 *            , for verifying the payment and refund result from the api
	 *
	 */
	public TapNGoPayment(String appId, String apiKey, String publicKey) {
		this.appId = appId;
		this.apiKey = apiKey;
		this.publicKey = publicKey;
	}

	/**
	 * @brief: setup the payment information for the app to pay to merchant
	 *            immediately
	 * @param merTradeNo
	 *            - the order merchant generate to identify the payment
	 * @param totalPrice
	 *            - purchase total amount
	 * @param currency
	 *            - currency of payment
	 * @param remark
	 *            - payment comment info
	 * @param notifyUrl
	 *            - notify merchant callback url
	 */

	public void setSinglePayment(String merTradeNo, double totalPrice,
			String currency, String remark, String notifyUrl) {
		Logger.d(String.format(
				"setSinglePayment, merTradeNo:%s, totalPrice:%s, currency:%s, "
						+ "remark:%s, notifyUrl:%s", merTradeNo, totalPrice,
				currency, remark, notifyUrl));

		payStatement = new SinglePayStatement(appId, apiKey, publicKey,
				merTradeNo, PaymentType.SINGLE_PAYMENT, null, remark,
				totalPrice, currency, notifyUrl);
	}

	/**
	 * @brief: setup the payment information for the app to pay to merchant
	 *            immediately and authorize recurrent payments
	 * @param merTradeNo
	 *            - the order merchant generate to identify the payment
	 * @param totalPrice
	 *            - purchase total amount (Only for single payment)
	 * @param currency
	 *            - currency of payment
	 * @param remark
	 *            - payment comment info
	 * @param notifyUrl
	 *            - notify merchant callback url (Only for single payment)
	 */
	public void setSingleAndRecurrentPayment(String merTradeNo,
			double totalPrice, String currency, String remark, String notifyUrl) {
		Logger.d(String
				.format("setSingleAndRecurrentPayment, merTradeNo:%s, totalPrice:%s, "
						+ "currency:%s, remark:%s, notifyUrl:%s", merTradeNo,
						totalPrice, currency, remark, notifyUrl));

		payStatement = new SingleAndRecurrentPayStatement(appId, apiKey,
				publicKey, merTradeNo,
				PaymentType.SINGLE_AND_RECURRENT_PAYMENT, null, remark,
				totalPrice, currency, notifyUrl);
	}

	/**
	 * @brief: setup the payment information for the app to pay to merchant
	 *            when needed
	 * @param merTradeNo
	 *            - the order merchant generate to identify the payment
	 * @param currency
	 *            - currency of payment, i.e. ISO currency code
	 * @param remark
	 *            - payment comment info
	 */
	public void setRecurrentPayment(String merTradeNo, String currency,
			String remark) {
		Logger.d(String.format(
				"setRecurrentPayment, merTradeNo:%s, currency:%s, remark:%s",
				merTradeNo, currency, remark));

		payStatement = new RecurrentPayStatement(appId, apiKey, publicKey,
				merTradeNo, PaymentType.RECURRENT_PAYMENT, null, remark,
				currency);
	}

	/**
	 * @brief: Starts the payment set up on this object
	 * 
	 * @param activity
	 *            : the activity that starts the wallet payment and receives
	 *            its result
	 * @param paymentAuthFailListener
	 *            : notified when the payment auth fails
	 */
	public void doPayment(Activity activity,
			IPaymentAuthFailListener paymentAuthFailListener)
			throws DoPaymentException {
		/*
		 * Steps for doing the payment 1. Check if wallet is installed 2.
		 * Check that the payment info is set and valid 3. Make a payment auth
		 * API call, then open an intent for payment
		 */

		// 1
		if (!isWalletAvailable(activity)) {
			throw new DoPaymentException(
					"Cannot find Wallet on this device, or the installed Wallet do not support this SDK version");
		}

		// 2
		if (payStatement == null) {
			throw new DoPaymentException(
					"You should payment for TapNGoPayment Object before call doPayment");
		}

		PayStateValidationResult var_validPayStatementResult = payStatement
				.validPayState();
		if (var_validPayStatementResult != PayStateValidationResult.VALID) {
			throw new DoPaymentException("PayStatement info not valid",
					var_validPayStatementResult);
		}

		// 3
		callAuthPaymentAPI(activity, paymentAuthFailListener);

	}

	private void callAuthPaymentAPI(final Activity activity,
			final IPaymentAuthFailListener paymentAuthFailListener) {
		payStatement.authPayment(new IAuthPaymentListener() {

			@Override
			public void authPaymentSuccess(String apiResultCode,
					String apiResultDesc, String hash,
					String paymentAuthenticationId, final String appId,
					final String merTradeNo) {

				sendPaymentIntent(activity, appId, merTradeNo,
						paymentAuthenticationId, paymentAuthFailListener);
			}

			@Override
			public void authPaymentFail(String resultCode, String resultDesc,
					String signature, final String paymentAuthenticationId) {

				String finalCode = "";
				String finalDesc = "";
				if (resultCode.equals("461")) {
					finalCode = "SM103";
					finalDesc = PaymentResultMessage.getMessage("SM103",
							activity);
				} else if (resultCode.equals("API997")) {
					finalCode = "SM102";
					finalDesc = PaymentResultMessage.getMessage("SM102",
							activity);
				} else if (resultCode.equals("API998")) {
					finalCode = "SM100";
					finalDesc = PaymentResultMessage.getMessage("SM100",
							activity);
				} else if (resultCode.equals("API999")) {
					finalCode = "SM999";
					finalDesc = PaymentResultMessage.getMessage("SM999",
							activity);
				} else {
					finalCode = "SM101";
					finalDesc = PaymentResultMessage.getMessage("SM101",
							activity);
				}

				paymentAuthFailListener.onReceivePaymentAuthFail(finalCode,
						finalDesc, paymentAuthenticationId);
			}

		}, activity);
	}

	private void sendPaymentIntent(Activity activity, String appId,
			String merTradeNo, String paymentAuthId,
			IPaymentAuthFailListener paymentAuthFailListener)
			throws ActivityNotFoundException {

		try {
			activity.startActivityForResult(
					getPaymentIntent(appId, merTradeNo, paymentAuthId,
							activity.getBaseContext()), 100);
		} catch (ActivityNotFoundException e) {
			Logger.d("Send payment intent fail");
			paymentAuthFailListener.onReceivePaymentAuthFail("SS200",
					PaymentResultMessage.getMessage("SS200", activity),
					paymentAuthId);
		}
	}

	private Intent getPaymentIntent(String appId, String merTradeNo,
			String paymentAuthId, Context context) {
		Intent intent = new Intent();
		intent.setClassName("com.qualevia.tapngo.mauritius",
				"com.pccwmobile.tapandgo.activity.ptom.MerchantPaymentActivity");
		intent.setAction("com.qualevia.action.TAP_N_GO_PAY");
		intent.putExtra("appId", appId);
		intent.putExtra("merTradeNo", merTradeNo);
		intent.putExtra("paymentInfoId", paymentAuthId);
		intent.putExtra("sdkVer", Constants.getSDKVersion());
		intent.putExtra("payInitiator", "APP");
		intent.putExtra("sign",
				getPaymentIntentSign(merTradeNo, paymentAuthId,
						Constants.getSDKVersion()));
		intent.setType("text/plain");

		return intent;
	}

	private boolean isWalletAvailable(Activity activity) {
		String var_packageName = "com.qualevia.mytmoney.mauritius";

		boolean result = false;

		// check if packageName exist

		List<ApplicationInfo> packages;
		PackageManager pm;
		pm = activity.getPackageManager();
		packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			Log.i(TAG, "packages -" + packageInfo.packageName);
			if (packageInfo.packageName.equals(var_packageName)) {
				result = true;
				break;
			}
		}

		return result;
	}

	private String getPaymentIntentSign(String merTradeNo,
			String paymentAuthenticationId, String sdkVer) {
		SignGenerator signGenerator = new SignGenerator(
				SignGenerator.HashType.HashTypeSHA256, null);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appId", appId);
		params.put("merTradeNo", merTradeNo);
		params.put("paymentInfoId", paymentAuthenticationId);
		params.put("sdkVer", sdkVer);
		params.put("payInitiator", "APP");

		String finalSign = null;

		try {
			finalSign = signGenerator.generateSignature(params);
		} catch (Exception e) {
			// if the signature cannot be generated, the intent is still
			// sent, without a signature
		}

		return finalSign;
	}

}
