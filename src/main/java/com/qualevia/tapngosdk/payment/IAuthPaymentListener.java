/*
 * Callbacks for authorisation results: success carries the server's paymentInfoId, appId and
 * merTradeNo; failure carries the statement's merTradeNo.
 */
package com.qualevia.tapngosdk.payment;

public interface IAuthPaymentListener {
    public void authPaymentSuccess(String resultCode, String messageEn, String messageZh, String paymentInfoId, String appId,String merTradeNo);
    public void authPaymentFail(String resultCode, String messageEn, String messageZh, String merTradeNo);

}
