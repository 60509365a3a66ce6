/*
 * Checked exception for payment failures, with three message constants. payStateValidationResult
 * is set only by the (message, result) constructor, so it stays null when any other constructor is
 * used. Callers can read that field to learn which field failed validation.
 */
package com.qualevia.tapngosdk.exception;

import com.qualevia.tapngosdk.elements.PayStateValidationResult;

public class DoPaymentException extends Exception {
    public static final String EXCEPTION_PAY_STATE_INVALID = "PayStatement info not valid";
    public static final String EXCEPTION_PAYMENT_NOT_SET = "You should payment for MytMoneyPayment Object before call doPayment";
    public static final String EXCEPTION_WALLET_NOT_FOUND = "Cannot find Wallet on this device, or the installed Wallet do not support this SDK version";
    public PayStateValidationResult payStateValidationResult;

    public DoPaymentException() {
    }

    public DoPaymentException(String message) {
        super(message);
    }

    public DoPaymentException(String message, PayStateValidationResult result) {
        super(message);
        payStateValidationResult = result;
    }

    public DoPaymentException(String message, Throwable cause) {
        super(message, cause);
    }

    public DoPaymentException(Throwable cause) {
        super(cause);
    }
}
