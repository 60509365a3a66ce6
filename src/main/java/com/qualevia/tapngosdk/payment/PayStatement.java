/*
 * Base for pay statements: stores the merchant fields that every statement shares, checks them,
 * and asks the server to authorise a payment. Each subclass adds its own fields and checks, and
 * builds the encrypted payload through getPayload. authPayment builds a PaymentAuthApiRequest from
 * the stored fields and that payload, then sends it through PaymentAuthApi. The response comes
 * back through a callback, which passes it to an IAuthPaymentListener as a success or a failure.
 * The fields are public and mutable, so a change made after validation is what gets sent.
 */
package com.qualevia.tapngosdk.payment;

import android.content.Context;

import com.qualevia.tapngosdk.api.PaymentAuthApi;
import com.qualevia.tapngosdk.api.request.PaymentAuthApiRequest;
import com.qualevia.tapngosdk.api.response.ApiResponse;
import com.qualevia.tapngosdk.api.response.IApiResponseListener;
import com.qualevia.tapngosdk.api.response.PaymentAuthResponse;
import com.qualevia.tapngosdk.constants.Constants;
import com.qualevia.tapngosdk.elements.PayStateValidationResult;
import com.qualevia.tapngosdk.elements.PaymentType;
import com.qualevia.tapngosdk.utils.TextFormatUtils;

public abstract class PayStatement {
    public String appId;

    public String apiKey;

    public String publicKey;

    public String merTradeNo;

    public PaymentType paymentType;

    public String extra;

    public String remark;

    public PayStatement(String appId, String apiKey, String publicKey, String merTradeNo,
                        PaymentType paymentType, String extra, String remark) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.publicKey = publicKey;
        this.merTradeNo = merTradeNo;
        this.paymentType = paymentType;
        this.extra = extra;
        // remark is stored after passing through the TextFormatUtils helper, so the 80-character
        // limit below is checked against that result, not the caller's raw text.
        this.remark = TextFormatUtils.trimLeadingAndTrailingWhiteSpaceAndNewlineCharacters(remark);
    }

    // Encrypted payload sent along with the auth request.
    abstract String getPayload();

    /**
     * Checks run in a fixed order and the first failure is returned; for example, a 9-character
     * appId gives INVALID_APP_ID even if apiKey is also wrong.
     */
    protected PayStateValidationResult validatePayState() {
        // appId, apiKey and publicKey must be exactly 10, 88 and 736 characters; a 735-character
        // publicKey fails.
        if (appId == null || appId.length() != 10) return PayStateValidationResult.INVALID_APP_ID;
        if (apiKey == null || apiKey.length() != 88) return PayStateValidationResult.INVALID_API_KEY;
        if (publicKey == null || publicKey.length() != 736) return PayStateValidationResult.INVALID_PUBLIC_KEY;
        if (merTradeNo == null || merTradeNo.length() == 0 || merTradeNo.length() > 64)
            return PayStateValidationResult.INVALID_MERTRADE_NO;
        if (paymentType == null) return PayStateValidationResult.INVALID_PAYMENT_TYPE;
        // extra and remark may be null; only their length is capped, at 4000 and 80.
        if (extra != null && extra.length() > 4000) return PayStateValidationResult.INVALID_EXTRA;
        if (remark != null && remark.length() > 80) return PayStateValidationResult.INVALID_REMARK;
        return PayStateValidationResult.VALID;
    }

    /**
     * Does not validate; callers that want the checks must run them first.
     */
    protected void authPayment(final IAuthPaymentListener authPaymentListener, Context context) {

        callAuthPaymentAPI(authPaymentListener, context);
    }

    private void callAuthPaymentAPI(final IAuthPaymentListener authPaymentListener, Context context) {

        // getPayload is called on every request, so a null payload from a subclass is passed into
        // the request unchanged.
        PaymentAuthApiRequest paymentAuthApiRequest = new PaymentAuthApiRequest(this.appId, this.apiKey, this.merTradeNo,
                getPayload(), this.paymentType, "", Constants.getSDKVersion());

        PaymentAuthApi paymentAuthApi = new PaymentAuthApi(new IApiResponseListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                PaymentAuthResponse paymentAuthResponse = (PaymentAuthResponse) apiResponse;
                // Success needs both responseSuccess and resultCode "0"; any other code, or a
                // failed response, goes to authPaymentFail.
                if (paymentAuthResponse.responseSuccess) {
                    if (paymentAuthResponse.resultCode.equals("0")) {
                        authPaymentListener.authPaymentSuccess(paymentAuthResponse.resultCode, paymentAuthResponse.messageEn, paymentAuthResponse.messageZh, paymentAuthResponse.paymentInfoId, paymentAuthResponse.appId, paymentAuthResponse.merTradeNo);
                    } else {
                        // Failures report this statement's merTradeNo, while success reports the
                        // one in the response.
                        authPaymentListener.authPaymentFail(paymentAuthResponse.resultCode, paymentAuthResponse.messageEn, paymentAuthResponse.messageZh, PayStatement.this.merTradeNo);
                    }
                } else {
                    authPaymentListener.authPaymentFail(paymentAuthResponse.resultCode, paymentAuthResponse.messageEn, paymentAuthResponse.messageZh, PayStatement.this.merTradeNo);
                }
            }
        }, context);
        // The outcome arrives later through the listener; nothing is returned here.
        paymentAuthApi.call(paymentAuthApiRequest);

    }

}
