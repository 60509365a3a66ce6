package com.qualevia.tapngosdk;

import android.app.Activity;
import android.content.Intent;

import com.qualevia.tapngosdk.elements.PayStateValidationResult;
import com.qualevia.tapngosdk.exception.DoPaymentException;
import com.qualevia.tapngosdk.listener.IPaymentAuthFailListener;
import com.qualevia.tapngosdk.utils.Logger;

/**
 * The MytMoneyPaymentActivity can send payment data to Tap n Go. <br>
 * All merchants should create a new class {@code YourPaymentActivity extends MytMoneyPaymentActivity}<br> <br> and implement onPaymentSuccess and onPaymentFail. <br>
 * And then <br> <br>
 * MytMoneyPayment myPayment = new MytMoneyPayment(appId, apiKey, publicKey);<br>
 * myPayment.setSinglePayment(merTradeNo, totalPrice, currency, productName, notifyUrl);<br>
 * this.doPayment(myPayment); <br> <br>
 * inside public void onClick(View v){}<br><br>
 * to send request and receive payment result.
 *
 */
public abstract class MytMoneyPaymentActivity extends Activity {


    /*
     * This method will be called when payment success.
     * Merchant should implement their logic here, such as go to payment result page.
     */

    /**
     * After your payment success, and it will back to your onPaymentSuccess method.
     * MytMoneyPayResult provide merchant with payment data, it could help to build the receipt.
     *
     * MytMoneyPayResult.getMessage() can help to show message for receipt like trade No.
     */
    abstract protected void onPaymentSuccess(MytMoneyPayResult myMoneyPayResult);

    /*
     * This method will be called when payment fail.
     * Please refer to com.qualevia.tapngosdk.constants.PaymentResultMessage for more detail on fail reason.
     * Merchant should implement their logic here, such as go to try payment again or go to payment result page.
     */
    /**
     * After your payment fail, and it will back to your onPaymentFail method.
     *
     * MytMoneyPayResult.getMessage() can help to show message for fail reason.
     */
    abstract protected void onPaymentFail(MytMoneyPayResult myMoneyPayResult);

    private IPaymentAuthFailListener paymentAuthFailListener = new IPaymentAuthFailListener() {

        @Override
        public void onReceivePaymentAuthFail(String resultCode, String message, String merTradeNo) {
            final MytMoneyPayResult payResult = new MytMoneyPayResult(resultCode, merTradeNo, message);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Logger.d("onPaymentFail, result code:" + payResult.resultCode);
                    onPaymentFail(payResult);
                }
            });
        }
    };


    /**
     * This method must be called when doing payment, user can create this payment object by your PaymentActivity<br>
     * such as:<br><br>
     *
     * <code>
     * private MytMoneyPayment myPayment;<br>
     *
     *  //appId, apiKey, publicKey can get from the payment gateway team<br>
     *  myPayment = new MytMoneyPayment(appId, strApiKey, publicKey);<br>
     *  myPayment.setSinglePayment(merTradeNo, totalPrice, currency, productName, notifyUrl);<br>
     *  this.doPayment(myPayment);
     * <code/>
     * @param payment contain all payment status information to do payment
     */
    protected void doPayment(final com.qualevia.tapngosdk.MytMoneyPayment payment) {
        Logger.d("doPayment, SandboxMode:" + MytMoneySdkSettings.isSandboxModeEnabled());

        try {
            payment.doPayment(this, this.paymentAuthFailListener);
        } catch (DoPaymentException e) {
            Logger.d("MytMoneyPaymentActivity, doPayment error:" + e.getMessage());
            MytMoneyPayResult payResult;
            if (e.getMessage().equals("You should payment for MytMoneyPayment Object before call doPayment")) {
                payResult = new MytMoneyPayResult("SS500", this);
            } else if (e.getMessage().equals("Cannot find Wallet on this device, or the installed Wallet do not support this SDK version")) {
                payResult = new MytMoneyPayResult("SS200", this);
            } else if (e.getMessage().equals("PayStatement info not valid")){
                payResult = new MytMoneyPayResult(getPayStateInvalidResultCode(e.payStateValidationResult), this);
            } else {
                payResult = new MytMoneyPayResult("SS999", this);
            }
            Logger.d("onPaymentFail, result code:" + payResult.resultCode);
            this.onPaymentFail(payResult);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("Received onAcitivtyResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                MytMoneyPayResult result = new MytMoneyPayResult(data, this);
                if (result.resultCode != null && result.resultCode.equals("0")) {
                    Logger.d("onPaymentSuccess, result code:" + result.resultCode);
                    this.onPaymentSuccess(result);
                } else {
                    Logger.d("onPaymentFail, result code:" + result.resultCode);
                    this.onPaymentFail(result);
                }
            } else {
                MytMoneyPayResult result = new MytMoneyPayResult("SA998", this);
                Logger.d("onPaymentFail, result code:" + result.resultCode);
                this.onPaymentFail(result);
            }
        }
    }

    private String getPayStateInvalidResultCode(PayStateValidationResult payStateValidationResult) {
        switch (payStateValidationResult) {
            case INVALID_APP_ID:
                return "SS100";
            case INVALID_API_KEY:
                return "SS101";
            case INVALID_PUBLIC_KEY:
                return "SS102";
            case INVALID_MERTRADE_NO:
                return "SS103";
            case INVALID_PAYMENT_TYPE:
                return "SS107";
            case INVALID_EXTRA:
                return "SS108";
            case INVALID_REMARK:
                return "SS106";
            case INVALID_TOTAL_PRICE:
                return "SS104";
            case INVALID_CURRENCY:
                return "SS105";
            case INVALID_NOTIFYURL:
                return "SS109";
            default:
                return "SS999";
        }
    }
}
