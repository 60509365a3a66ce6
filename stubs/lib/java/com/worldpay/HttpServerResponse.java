/*
 * Stand-in for the old Worldpay Android library (com.worldpay), which the registry does not serve.
 * Not the real library and no gateway: a plain billing stand-in written from the app's use
 * (managers/payment/transaction/WordPayTransaction.java).
 */
package com.worldpay;

/** What a token request came back with: an HTTP-like status and, when accepted, the token. */
public class HttpServerResponse {
    final int statusCode;
    final String token;
    final String message;
    /** True when the request never reached the gateway (bad card details, no client key). */
    final boolean requestError;

    HttpServerResponse(int statusCode, String token, String message, boolean requestError) {
        this.statusCode = statusCode;
        this.token = token;
        this.message = message;
        this.requestError = requestError;
    }
}
