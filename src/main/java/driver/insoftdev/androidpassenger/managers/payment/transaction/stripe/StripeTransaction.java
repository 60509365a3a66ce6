/*
 * Starts a Stripe charge by saving its arguments in a Details object, publishing itself in the
 * static currentTransaction and launching StripePaymentActivity, which reads both. The caller's
 * callback is wrapped so the static reference and the details are cleared before the result is
 * forwarded. A second charge before completion replaces the pending one.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction.stripe;

import android.content.Intent;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.payment.transaction.PaymentTransaction;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;

import java.util.List;

public class StripeTransaction extends PaymentTransaction {

    public static StripeTransaction currentTransaction = null;

    /**
     * Parameters of one charge, kept until StripePaymentActivity reports the result.
     */
    class Details {
        String description;
        Double amount;
        CardDetails card;
        List<Booking_Obj> bookings;
        ChargeCompleteCallback paymentCompletedCallback;
    }

    public Details transactionDetails;

    public StripeTransaction() {

    }

    @Override
    public void charge(CardDetails card, String description, Double amount, List<Booking_Obj> bookings, ChargeCompleteCallback completionBlock) {
        currentTransaction = this;
        transactionDetails = new Details();
        transactionDetails.card = card;
        transactionDetails.description = description;
        transactionDetails.amount = amount;
        transactionDetails.bookings = bookings;

        // Clearing runs before the caller's callback, so a new charge started from inside that
        // callback is not wiped afterwards.
        transactionDetails.paymentCompletedCallback = (orderID, error) -> {
            currentTransaction = null;
            transactionDetails = null;
            if (completionBlock != null)
                completionBlock.onComplete(orderID, error);
        };

        Intent intent = new Intent(AppSettings.getDefaultContext(), StripePaymentActivity.class);
        intent.addFlags(16777216);
        // Launched from the default context rather than for a result, so nothing returns here; the
        // activity calls the wrapped callback itself.
        AppSettings.getDefaultContext().startActivity(intent);

    }

}
