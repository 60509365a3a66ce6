/*
 * Callback that receives a failed authorisation's resultCode, messageEn and messageZh.
 */
package com.qualevia.tapngosdk.listener;

public interface IPaymentAuthFailListener {
    void onReceivePaymentAuthFail(String resultCode, String messageEn, String messageZh);
}
