/*
 * Stand-in for the PayTabs SDK's PayTabActivity (com.paytabs.paytabs_sdk), which the registry does
 * not serve. Not the real SDK and no payment gateway: a plain billing stand-in written from the
 * app's use (PayTabsTransaction starts it with pt_* extras; BaseMainActivity.onActivityResult hands
 * the result to PayTabsTransaction.paymentComplete, which reads pt_response_code, pt_result and
 * pt_transaction_id).
 */
package com.paytabs.paytabs_sdk.payment.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers a payment request at once and finishes. It answers declined (result code
 * RESULT_CANCELED, pt_response_code "481", pt_result "Transaction declined") unless a test has
 * called {@link #setApprove(boolean) setApprove(true)}; then it answers paid (RESULT_OK,
 * pt_response_code "100", a pt_transaction_id). A request without a positive pt_amount is answered
 * "Invalid amount" either way.
 */
public class PayTabActivity extends Activity {

    private static volatile boolean approve = false;
    private static final AtomicInteger transactions = new AtomicInteger(0);

    /** Test switch: whether the next payments are approved (default false: declined). */
    public static void setApprove(boolean approvePayments) {
        approve = approvePayments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        double amount = request != null ? request.getDoubleExtra("pt_amount", 0d) : 0d;
        String orderId = request != null ? request.getStringExtra("pt_order_id") : null;

        Intent answer = new Intent();
        if (!(amount > 0d)) {
            answer.putExtra("pt_response_code", "4003");
            answer.putExtra("pt_result", "Invalid amount");
            setResult(RESULT_CANCELED, answer);
        } else if (approve) {
            String transactionId = "PT" + (orderId != null ? orderId.replaceAll("[^0-9A-Za-z]", "") : "")
                    + "-" + transactions.incrementAndGet();
            answer.putExtra("pt_response_code", "100");
            answer.putExtra("pt_result", "Payment is completed successfully");
            answer.putExtra("pt_transaction_id", transactionId);
            setResult(RESULT_OK, answer);
        } else {
            answer.putExtra("pt_response_code", "481");
            answer.putExtra("pt_result", "Transaction declined");
            setResult(RESULT_CANCELED, answer);
        }
        finish();
    }
}
