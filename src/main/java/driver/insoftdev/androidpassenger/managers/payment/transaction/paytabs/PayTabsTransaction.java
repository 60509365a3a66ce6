/*
 * Charges a payment through the PayTabs SDK screen. charge fills an Intent with merchant settings,
 * the amount, customer contact data and a billing and shipping address, then starts PayTabActivity
 * for a result. The outcome arrives later through paymentComplete, which turns the returned extras
 * into a transaction id and an optional SQError for the stored callback. Between the two calls the
 * pending instance is held in the static currentTransaction, so one charge is tracked at a time.
 * paymentComplete must follow charge for the callback to be set.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction.paytabs;

import android.content.Intent;

import com.paytabs.paytabs_sdk.payment.ui.activities.PayTabActivity;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.payment.transaction.PaymentTransaction;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

import java.util.List;
import java.util.Random;

public class PayTabsTransaction extends PaymentTransaction {

    /**
     * Set by charge and cleared at the end of paymentComplete, which makes the pending charge
     * reachable from outside this instance.
     */
    public static PayTabsTransaction currentTransaction = null;

    /**
     * Saved by charge and invoked once in paymentComplete; it stays null if paymentComplete runs
     * without a prior charge.
     */
    private ChargeCompleteCallback completion;

    public PayTabsTransaction() {

    }

    @Override
    public boolean requiresCreditCard() {
        return false;
    }

    @Override
    public void charge(CardDetails card, String description, Double amount, List<Booking_Obj> bookings, ChargeCompleteCallback completionBlock) {
        currentTransaction = this;
        this.completion = completionBlock;

        Client client = AccountManager.getInstance().client;
        String billingAddress = null, billongPostcode = null;
        if (card != null) {
            billingAddress = card.address;
            billongPostcode = card.postal_code;
        }
        // The address falls back from the card to the client's street, then to the literal "client
        // address", so the SDK always receives non-empty text.
        if (billingAddress == null || billingAddress.equals(""))
            billingAddress = client.street;
        if (billingAddress == null || billingAddress.equals(""))
            billingAddress = "client address";

        String city = client.city;
        // With no client city, the billing address text is reused as the city; the same value also
        // fills the state fields below.
        if (city == null || city.equals(""))
            city = billingAddress;

        if (billongPostcode == null || billongPostcode.equals(""))
            billongPostcode = client.postcode;
        // The postcode follows the same chain: card, then client, then a fixed literal.
        if (billongPostcode == null || billongPostcode.equals(""))
            billongPostcode = "12345";

        Intent intent = new Intent(AppSettings.getDefaultContext(), PayTabActivity.class);

        intent.putExtra("pt_merchant_email", AppSettings.getInstance().CSPayTabsMerchantEmail);
        intent.putExtra("pt_secret_key", AppSettings.getInstance().CSPayTabsSecretKey);
        intent.putExtra("language", "en");
        intent.putExtra("pt_transaction_title", description);
        intent.putExtra("pt_amount", amount);
        intent.putExtra("pt_currency_code", AppSettings.getInstance().CSLocalizationCurrencyCode);


        //customer credentials
        intent.putExtra("pt_customer_phone_number", client.mobile_number);
        intent.putExtra("pt_customer_email", client.email);

        // The order id is the first booking's id as text, so booking 4521 gives "4521"; with no
        // bookings a random int is used, which may be negative.
        intent.putExtra("pt_order_id", "" + (bookings != null && bookings.size() > 0 ? bookings.get(0).Booking.id_booking.intValue() : new Random().nextInt()));
        intent.putExtra("pt_product_name", description);
        intent.putExtra("egypt", "saudi");

        //customer address
        intent.putExtra("pt_address_billing", billingAddress);
        intent.putExtra("pt_city_billing", city);
        intent.putExtra("pt_state_billing", city);
        intent.putExtra("pt_country_billing", AppSettings.getInstance().CSLocalizationCountryISO3);
        intent.putExtra("pt_postal_code_billing", billongPostcode);


        //shipping address
        intent.putExtra("pt_address_shipping", billingAddress);
        intent.putExtra("pt_city_shipping", city);
        intent.putExtra("pt_state_shipping", city);
        intent.putExtra("pt_country_shipping", AppSettings.getInstance().CSLocalizationCountryISO3);
        intent.putExtra("pt_postal_code_shipping", billongPostcode);


        intent.putExtra("pt_is_tokenization", true);
        intent.putExtra("pt_is_preauth", false);

        int color = ColorManager.controlsColor;
        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits, so
        // 0xFF3366CC becomes "#3366CC".
        intent.putExtra("pay_button_color", String.format("#%06X", 0xFFFFFF & color));

        // Request code 1000 identifies this launch when the activity result comes back.
        AppSettings.getDefaultActivity().startActivityForResult(intent, 1000);
    }

    public void paymentComplete(Intent data, int result) {
        // Starts as the unexpected-error text, so a null Intent or a missing response code reports
        // a failure.
        String resultString = Localization.capitalizedSentence(R.string.unexpected_error);
        String transactionID = null;
        if (data != null)     //Check if the data variable if null or not
        {
            transactionID = data.getStringExtra("pt_transaction_id");
            String paymentResult = data.getStringExtra("pt_response_code");
            if (paymentResult != null) {
                // Only response code "100" counts as success; any other code uses the SDK's
                // pt_result text as the error message.
                if (paymentResult.equals("100"))
                    resultString = SQError.NoErr;
                else
                    resultString = data.getStringExtra("pt_result");
            }

        }
        if (completion != null) {
            SQError error = null;
            // The NoErr marker maps to a null error; any other text becomes an SQError.
            if (!resultString.equals(SQError.NoErr))
                error = SQError.fromMessage(resultString);
            completion.onComplete(transactionID, error);
        }
        // Cleared even when no callback was set, so the static no longer points at this finished
        // charge.
        currentTransaction = null;
    }
}
