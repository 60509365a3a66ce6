/*
 * Stand-in for the old Worldpay Android library (com.worldpay), which the registry does not serve.
 * Not the real library and no gateway: a plain billing stand-in written from the app's use
 * (managers/payment/transaction/WordPayTransaction.java).
 */
package com.worldpay;

/** An accepted card: its token. */
public class ResponseCard {
    private final String token;

    ResponseCard(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
