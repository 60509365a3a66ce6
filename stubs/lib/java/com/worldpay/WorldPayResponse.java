/*
 * Stand-in for the old Worldpay Android library (com.worldpay), which the registry does not serve.
 * Not the real library and no gateway: a plain billing stand-in written from the app's use
 * (managers/payment/transaction/WordPayTransaction.java).
 */
package com.worldpay;

/** Receives the answer to a token request. */
public interface WorldPayResponse {
    /** The card was accepted; the answer carries its token. */
    void onSuccess(ResponseCard responseCard);

    /** The gateway refused the card. */
    void onResponseError(ResponseError responseError);

    /** The request could not be made (bad card details, no client key). */
    void onError(WorldPayError worldPayError);
}
