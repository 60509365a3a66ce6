package com.qualevia.tapngosdk.elements;

/**
 * Kinds of payment a statement can request: single, recurrent, or both.
 */
public enum PaymentType {
    SINGLE_PAYMENT,
    RECURRENT_PAYMENT,
    SINGLE_AND_RECURRENT_PAYMENT;
}
