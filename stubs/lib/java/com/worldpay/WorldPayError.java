/*
 * Stand-in for the old Worldpay Android library (com.worldpay), which the registry does not serve.
 * Not the real library and no gateway: a plain billing stand-in written from the app's use
 * (managers/payment/transaction/WordPayTransaction.java).
 */
package com.worldpay;

/** A request that could not be made. */
public class WorldPayError {
    private final String message;

    WorldPayError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
