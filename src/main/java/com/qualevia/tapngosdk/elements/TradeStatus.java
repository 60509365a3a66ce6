package com.qualevia.tapngosdk.elements;

/**
 * Possible states of a trade, including an UNKNOWN value.
 */
public enum TradeStatus {
    TRADE_FINISHED,
    TRADE_CLOSED,
    WAIT_TO_PAY,
    UNKNOWN;
}
