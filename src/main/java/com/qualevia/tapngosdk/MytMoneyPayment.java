package com.qualevia.tapngosdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
 * Developers need:<br>
 * After getting app id,API key,and public key from produce team,<br>
 * 1. Create a instance for payment <br>
 * 2. Use setSinglePayment,setRecurrentPayment or setSingleAndRecurrentPayment to initiate the PayStatement <br>
 * 3. Call doPayment to do the payment.<br>
 */
public class MytMoneyPayment {
    private String appId;
    private String apiKey;
    private String publicKey;
    private IPayStatement payStatement;
    private final String TAG = "@MytMoneyPayment";

    /**
     *
     * @param appId app id from produce team
     * @param apiKey API key from produce team
     * @param publicKey public key from produce team
     */
    public MytMoneyPayment(String appId, String apiKey, String publicKey) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.publicKey = publicKey;
    }

    /**
     * 
     * Set a single payment pay statement. <br>
     * A single payment is a one-time payment, no recurrent payment. This method is for the merchant who does not support recurrent pay. <br><br>
     * Single and recurrent payment allows the merchant do a charge, and also get customer's Tap n Go token for recurrent payment at the same time.
     *
     * @param merTradeNo merchant should construct a unique trade No.
     * @param totalPrice payment price
     * @param currency select among the payment gateway supported currency.
     * @param remark producting name or remark
     * @param notifyUrl a http url for the server to receive the payment result
     */
    public void setSinglePayment(String merTradeNo, double totalPrice, String currency,
                                 String remark, String notifyUrl) {
        Logger.d(String.format("setSinglePayment, merTradeNo:%s, totalPrice:%s, currency:%s, remark:%s, notifyUrl:%s",
                        merTradeNo,
                        totalPrice,
                        currency,
                        remark,
                        notifyUrl));
        this.payStatement = new SinglePayStatement(
                this.appId,
                this.apiKey,
                this.publicKey,
                merTradeNo,
                PaymentType.SINGLE_PAYMENT,
                null,
                remark,
                totalPrice,
                currency,
                notifyUrl);
    }

    /**
     * 
     * Set a recurrent payment pay statement.
     *  
     * @param merTradeNo merchant should construct a unique trade No.
     * @param currency select among the payment gateway supported currency.
     * @param remark producting name or remark
     */
    public void setRecurrentPayment(String merTradeNo, String currency, String remark) {
        Logger.d(String.format("setRecurrentPayment, merTradeNo:%s, currency:%s, remark:%s",
                        merTradeNo,
                        currency,
                        remark));
        this.payStatement = new RecurrentPayStatement(
                this.appId,
                this.apiKey,
                this.publicKey,
                merTradeNo,
                PaymentType.RECURRENT_PAYMENT,
                null,
                remark,
                currency);
    }

    /**
     * 
     * Set a single and recurrent payment pay statement. <br>
     * This is a one time payment, with Tap n Go recurrent token returned for further recurrent client payment.
     * This method is for the merchant who supports recurrent pay and want to lineup customer as a recurrent user at the same time.
     *
     * @param merTradeNo merchant should construct a unique trade No.
     * @param totalPrice payment price
     * @param currency select among the payment gateway supported currency.
     * @param remark producting name or remark
     * @param notifyUrl a http url for the server to receive the payment result
     */
    public void setSingleAndRecurrentPayment(String merTradeNo, double totalPrice, String currency,
                                             String remark, String notifyUrl) {
        Logger.d(String.format("setSingleAndRecurrentPayment, merTradeNo:%s, totalPrice:%s, currency:%s, remark:%s, notifyUrl:%s",
                        merTradeNo,
                        totalPrice,
                        currency,
                        remark,
                        notifyUrl));
        this.payStatement = new SingleAndRecurrentPayStatement(
                this.appId,
                this.apiKey,
                this.publicKey,
                merTradeNo,
                PaymentType.SINGLE_AND_RECURRENT_PAYMENT,
                null,
                remark,
                totalPrice,
                currency,
                notifyUrl);
    }

    /**
     *
     * @param activity the activity to do the payment, will back to this activity after the payment.
     * @param paymentAuthFailListener listener for payment before auth, this fail do not pass to wallet. see {@link com.qualevia.tapngosdk.constants.PaymentResultMessage} for all fail cases.
     * @throws DoPaymentException
     * @see com.qualevia.tapngosdk.constants.PaymentResultMessage
     */
    public void doPayment(Activity activity, IPaymentAuthFailListener paymentAuthFailListener) throws DoPaymentException {
        //valid the wallet
        if (!isWalletAvailable(activity)) {
            throw new DoPaymentException("Cannot find Wallet on this device, or the installed Wallet do not support this SDK version");
        }
        //valid the payment instance
        if (payStatement == null) {
            throw new DoPaymentException("You should payment for MytMoneyPayment Object before call doPayment");
        }
        //valid the input payment info
        PayStateValidationResult payStateValidationResult = this.payStatement.validPayState();
        if (payStateValidationResult != PayStateValidationResult.VALID) {
            throw new DoPaymentException("PayStatement info not valid", payStateValidationResult);
        }
        //call payment auth API
        Log.i(TAG, "auth API call");
        this.callAuthPaymentAPI(activity, paymentAuthFailListener);
    }

    private void callAuthPaymentAPI(final Activity activity, final IPaymentAuthFailListener paymentAuthFailListener) {
        this.payStatement.authPayment(new IAuthPaymentListener() {

            @Override
            public void authPaymentSuccess(String resultStatus, String resultMessage, String openId, String paymentInfoId,
                                           String externalMerchantId, String merTradeNo) {
                sendPaymentIntent(activity, externalMerchantId, merTradeNo, paymentInfoId, paymentAuthFailListener);
            }

            @Override
            public void authPaymentFail(String errorCode, String detailCode, String detailMessage, String merTradeNo) {
                String internalErrorCode;
                String message;
                if (errorCode.equals("461")) {
                    internalErrorCode = "SM103";
                    message = PaymentResultMessage.getMessage(internalErrorCode, activity);
                } else if (errorCode.equals("API997")) {
                    internalErrorCode = "SM102";
                    message = PaymentResultMessage.getMessage(internalErrorCode, activity);
                } else if (errorCode.equals("API998")) {
                    internalErrorCode = "SM100";
                    message = PaymentResultMessage.getMessage(internalErrorCode, activity);
                } else if (errorCode.equals("API999")) {
                    internalErrorCode = "SM999";
                    message = PaymentResultMessage.getMessage(internalErrorCode, activity);
                } else {
                    internalErrorCode = "SM101";
                    message = PaymentResultMessage.getMessage(internalErrorCode, activity);
                }
                paymentAuthFailListener.onReceivePaymentAuthFail(internalErrorCode, message, merTradeNo);
            }
        }, activity);
    }

    private void sendPaymentIntent(Activity activity, String externalMerchantId, String merTradeNo, String paymentInfoId, IPaymentAuthFailListener paymentAuthFailListener) throws ActivityNotFoundException {
        try {
            activity.startActivityForResult(getPaymentIntent(externalMerchantId, merTradeNo, paymentInfoId, activity.getBaseContext()), 100);
        } catch (ActivityNotFoundException e) {
            Logger.d("Send payment intent fail");
            paymentAuthFailListener.onReceivePaymentAuthFail("SS200", PaymentResultMessage.getMessage("SS200", activity), merTradeNo);
        }
    }

    private Intent getPaymentIntent(String externalMerchantId, String merTradeNo, String paymentInfoId, Context context) {
        Intent i = new Intent();
        i.setClassName("com.qualevia.mytmoney.mauritius", "com.pccwmobile.tapandgo.activity.ptom.MerchantPaymentActivity");
        i.setAction("com.qualevia.action.TAP_N_GO_PAY");
        i.putExtra("appId", externalMerchantId); // merchant id returned from authPayment Api
        i.putExtra("merTradeNo", merTradeNo); // must be a unique trade No.
        i.putExtra("paymentInfoId", paymentInfoId); //payment info id returned from authPayment Api
        i.putExtra("sdkVer", Constants.getSDKVersion());
        i.putExtra("payInitiator", "APP");
        i.putExtra("sign", this.getPaymentIntentSign(merTradeNo, paymentInfoId, Constants.getSDKVersion()));
        i.setType("text/plain");
        return i;
    }

    private boolean isWalletAvailable(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent();
        intent.setClassName("com.qualevia.mytmoney.mauritius", "com.pccwmobile.tapandgo.activity.ptom.MerchantPaymentActivity");
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Logger.d("Check wallet available:" + (list.size() > 0));
        return list.size() > 0;
    }

    private String getPaymentIntentSign(String merTradeNo, String paymentInfoId, String sdkVersion) {
        SignGenerator signGenerator = new SignGenerator(SignGenerator.HashType.HashTypeSHA256, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appId", this.appId);
        map.put("merTradeNo", merTradeNo);
        map.put("paymentInfoId", paymentInfoId);
        map.put("sdkVer", sdkVersion);
        map.put("payInitiator", "APP");
        try {
            String sign = signGenerator.generateSignature(map);
            return sign;
        } catch (Exception e) {
            return null;
        }
    }


}
