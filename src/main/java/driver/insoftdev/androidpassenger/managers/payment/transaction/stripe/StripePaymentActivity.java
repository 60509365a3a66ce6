/*
 * Takes a card payment through Stripe for the transaction held in
 * StripeTransaction.currentTransaction. onCreate asks the app server to create a payment intent,
 * then confirms it through the Stripe SDK with the card and the client's billing details. The SDK
 * reports back in onActivityResult, which turns the result into a success or an error message. The
 * server error, the missing secret, the SDK result, the SDK error and the back press all end in
 * transactionFinished, which calls the transaction's completion callback and closes the screen.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction.stripe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.Address;
import com.stripe.android.model.Card;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class StripePaymentActivity extends Activity {

    /**
     * Built only when a transaction exists. It confirms the payment and later parses the result in
     * onActivityResult.
     */
    private Stripe stripe;
    /**
     * Copied from the shared current transaction in onCreate. transactionFinished reads its
     * completion callback.
     */
    private StripeTransaction stripeTransaction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stripeTransaction = StripeTransaction.currentTransaction;
        // With no pending transaction there is nothing to pay, so the activity closes at once and
        // shows a warning instead.
        if (stripeTransaction == null) {
            finish();
            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.payment_request_failed) + '\n' + Localization.capitalizedSentence(R.string.unexpected_error));
        } else {
            StripeTransaction.Details details = stripeTransaction.transactionDetails;
            // init must run before PaymentConfiguration.getInstance, which supplies the
            // publishable key for the Stripe client.
            PaymentConfiguration.init(this, AppSettings.getInstance().CSPaymentStripePublicKey);
            stripe = new Stripe(this, PaymentConfiguration.getInstance(this).getPublishableKey());

            JSONObject post = new JSONObject();
            // JSON errors are swallowed, so the request still goes out with whatever fields were
            // added before the failure.
            try {
                post.put("amount", details.amount);
                post.put("description", details.description);
                // Only the first booking's id is sent. Manual capture makes Stripe authorize the
                // amount now and capture it later when pre-authorization is enabled.
                if (details.bookings != null && details.bookings.size() > 0) {
                    post.put("id_booking", details.bookings.get(0).Booking.id_booking);
                    post.put("capture_method", AppSettings.getInstance().CSPaymentPreauthEnabled ? "manual" : "automatic");
                }
            } catch (Exception ex) {
            }

            ServerQuery sq = new ServerQuery(AppSettings.getDefaultContext(), 1);
            sq.setPath("payment/stripe/payment_intent");
            sq.setPostJson(post);
            // A 5000 ms timeout with zero retries and a 1.0 backoff means one attempt that fails
            // after about 5 seconds.
            sq.retryPolicy = new DefaultRetryPolicy(5000, 0, 1.0F);
            sq.start(() -> {
                // The reply can arrive after the activity began closing, so it is dropped then
                // instead of reporting a second result.
                if (isFinishing())
                    return;
                if (!sq.errorString.equals(SQError.NoErr))
                    transactionFinished(null, sq.errorString);
                else {
                    String clientSecret = null;
                    try {
                        JSONObject records = sq.serverResponse.getJSONObject("records");
                        // A missing records object or client_secret key leaves clientSecret null,
                        // which is reported as an unexpected error.
                        clientSecret = records.getString("client_secret");
                    } catch (Exception ex) {
                    }
                    if (clientSecret == null)
                        transactionFinished(null, Localization.capitalizedSentence(R.string.unexpected_error));
                    else {
                        // The billing address takes the city from the client profile but the
                        // street line and postal code from the card details.
                        Client client = AccountManager.getInstance().client;
                        Address.Builder address = new Address.Builder();
                        address.setCity(client.city);
                        address.setLine1(details.card.address);
                        address.setPostalCode(details.card.postal_code);
                        PaymentMethod.BillingDetails.Builder billingDetails = new PaymentMethod.BillingDetails.Builder();
                        billingDetails.setAddress(address.build());
                        billingDetails.setEmail(client.email);
                        billingDetails.setName(client.name);
                        billingDetails.setPhone(client.mobile_number);

                        CardDetails cardDetails = details.card;
                        // The expiry month and year are parsed from strings, so a non-numeric
                        // value throws NumberFormatException here.
                        PaymentMethodCreateParams.Card cardParams = Card.create(cardDetails.card_number, Integer.valueOf(Integer.parseInt(cardDetails.expiry_month)), Integer.valueOf(Integer.parseInt(cardDetails.expiry_year)), cardDetails.cvc).toPaymentMethodParamsCard();
                        PaymentMethodCreateParams params = PaymentMethodCreateParams.create(cardParams, billingDetails.build());
                        ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(params, clientSecret, "yourapp://stripe-return");
                        // Confirmation may open an authentication screen. Its result comes back
                        // through onActivityResult.
                        stripe.confirmPayment(this, confirmParams);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onPaymentResult reads the returned data and calls exactly one of the two callbacks
        // below.
        stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
            @Override
            public void onSuccess(PaymentIntentResult result) {
                int outcome = result.getOutcome();
                PaymentIntent intent = result.getIntent();
                // Starts as success and changes only when the intent is missing or the outcome is
                // not the success code.
                String resultString = SQError.NoErr;
                if (intent == null) {
                    resultString = Localization.capitalizedSentence(R.string.unexpected_error);
                } else {
                    StripeIntent.Status status = intent.getStatus();
                    // outcome codes: 1 succeeded, 3 canceled, 4 timed out
                    if (outcome == 3)
                        resultString = Localization.capitalizedSentence(R.string.you_cancelled_payment_request);
                    else if (outcome == 4)
                        resultString = Localization.capitalizedSentence(R.string.request_timeout);
                    else if (outcome != 1) {
                        // Any other outcome is explained by the intent status. RequiresAction or
                        // RequiresConfirmation means authentication was not completed. For any
                        // other status, such as RequiresPaymentMethod, the status name is appended
                        // after " : ".
                        if (status == null)
                            resultString = Localization.capitalizedSentence(R.string.unexpected_error);
                        else if (status == StripeIntent.Status.RequiresAction || status == StripeIntent.Status.RequiresConfirmation)
                            resultString = Localization.capitalizedSentence(R.string.authorization_failed);
                        else
                            resultString = Localization.capitalizedSentence(R.string.unexpected_error) + " : " + status.toString();
                    }
                }
                // The intent id is passed whenever an intent exists, even when resultString
                // carries an error.
                transactionFinished(intent != null ? intent.getId() : null, resultString);
            }

            @Override
            public void onError(Exception e) {
                // Falls back to the generic text when the exception carries no localized message.
                transactionFinished(null, e.getLocalizedMessage() != null ? e.getLocalizedMessage() : Localization.capitalizedSentence(R.string.unexpected_error));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is treated as a cancellation and reported through the same callback, so the caller
        // always receives an outcome.
        transactionFinished(null, Localization.capitalizedSentence(R.string.you_cancelled_payment_request));
    }

    private void transactionFinished(String orderID, String errorString) {
        // The NoErr string becomes a null error, meaning success. Any other string is wrapped by
        // SQError.fromMessage.
        stripeTransaction.transactionDetails.paymentCompletedCallback.onComplete(orderID, errorString.equals(SQError.NoErr) ? null : SQError.fromMessage(errorString));
        finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

}
