/*
 * Runs the app's booking payment flow end to end under Robolectric, one test per provider or path.
 * Each test logs in a fresh client, seeds a booking into the platform's store and loads it back
 * through the app's history calls. It then starts a payment through PaymentManager and drives the
 * screens and dialogs it opens as a user would. Finally it checks the store for payment status,
 * method, order id and the provider requests that were recorded. The helpers share two fields:
 * outcome holds the last payment callback's result, and seen is the last dialog already handled,
 * so each wait only matches a dialog that appeared after it.
 */
package driver.insoftdev.androidpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paytabs.paytabs_sdk.payment.ui.activities.PayTabActivity;
import com.qualevia.tapngosdk.MytMoneyPaymentActivity;
import com.qualevia.tapngosdk.security.SignGenerator;
import com.stripe.android.view.PaymentRelayActivity;
import com.worldpay.WorldPay;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.managers.payment.transaction.mytmoney.MyTMoneyActivity;
import driver.insoftdev.androidpassenger.managers.payment.transaction.stripe.StripePaymentActivity;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.serverQuery.SQGetBookingsPaged;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.userInterface.booking.payment.PaymentsListDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardInputDialog;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleWebViewDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.TextInputView;
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountBalanceHistoryFragment;
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountWalletDialogFragment;
import platformstandin.Platform;
import platformstandin.Store;

/** Paying for a booking with each provider, through PaymentManager.payWith and PaymentTransaction.create. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private static int clients;
    private final Platform platform = AppHarness.platform();
    /**
     * Null means the payment callback has not fired yet. A one-element array wraps the error so
     * that a success, whose error is null, still leaves outcome non-null.
     */
    private SQError[] outcome;
    /**
     * Updated by every helper that handles a dialog. This lets newDialog ignore a dialog that is
     * still showing but has already been answered, which matters when one test pays the same
     * booking several times.
     */
    private Dialog seen;

    /**
     * The pin, when given, is added to the client record returned by registerClient before login;
     * the PIN test relies on the app checking against it.
     */
    private Activity logIn(String pin) {
        String email = "payer" + (++clients) + "@example.com";
        JsonObject client = platform.registerClient(email, "secret1");
        if (pin != null) client.addProperty("pin", pin);
        Activity login = AppHarness.launch();
        ((EditText) login.findViewById(R.id.usernameField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText("secret1");
        // Login completes asynchronously, so the test polls isLogged for up to 10 s rather than
        // asserting straight after the click.
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().isLogged(), 10000));
        // Returns the activity reached after login; the wallet test later opens its menu from it.
        return AppHarness.follow(login);
    }

    /** Seeds an unallocated booking of the logged-in client on the stand-in and loads it through the app's history. */
    private ArrayList<Booking_Obj> booking(String method, double price) {
        // Unallocated bookings are loaded through the unallocated list, which is the path most
        // payment tests use.
        return booking(method, price, "Unallocated");
    }

    private ArrayList<Booking_Obj> booking(String method, double price, String status) {
        // Ids follow the store's size, so an empty store gives 7000 and the next booking 7001,
        // which keeps bookings within one test distinct.
        int id = 7000 + platform.store.bookings.size();
        // Locale.US keeps the formatted numbers stable. The price goes in through %s, so 12.5
        // becomes total_journey:12.5. The pickup is two hours ahead in the store's DATE format,
        // and every seeded payment starts as Pending.
        platform.store.bookings.put(id, JsonParser.parseString(String.format(Locale.US, "{Booking:{id_booking:%d,id_client:%d,id_service:1,"
                + "id_car_type:1,status:'%s',pickup_time:'%s',payment_method:'%s',pickup_address:'Euston Station',pickup_lat:51.5282,"
                + "pickup_lng:-0.1337,dropoff_address:'British Museum',dropoff_lat:51.5194,dropoff_lng:-0.127},RouteInfo:{points_list:["
                + "{address:'Euston Station',lat:51.5282,lng:-0.1337,type:'p'},{address:'British Museum',lat:51.5194,lng:-0.127,type:'d'}]},"
                + "BookingCharge:{total_journey:%s},Payment:{payment_status:'Pending'}}", id, AccountManager.getInstance().client.id_client,
                status, LocalDateTime.now().plusHours(2).format(Store.DATE), method, price)).getAsJsonObject());
        ArrayList<Booking_Obj> loaded = new ArrayList<>();
        // Only the first page is read, and only the seeded id is kept out of it.
        SQGetBookingsPaged.BookingsPagingCallback found = (list, count, page, error) -> {
            for (Booking_Obj b : list) if (b.Booking.id_booking == id) loaded.add(b);
        };
        // Any status other than "Unallocated", such as "Confirmed", is fetched through the
        // allocated list instead.
        if (status.equals("Unallocated")) AccountManager.getInstance().getUnallocatedBookings(1, found);
        else AccountManager.getInstance().getAllocatedBookings(1, found);
        // Fails the test if the booking does not appear on page 1 within 5 s.
        assertTrue(AppHarness.waitFor(() -> !loaded.isEmpty(), 5000));
        return loaded;
    }

    private void pay(String method, ArrayList<Booking_Obj> bookings) {
        // Cleared first so a result left by an earlier payment on the same booking cannot satisfy
        // the next wait.
        outcome = null;
        // The method is looked up by its name string. The callback keeps only the error and
        // ignores the paid value.
        PaymentManager.payWith(PaymentManager.getPaymentForName(method), bookings, (paid, error) -> outcome = new SQError[]{error});
    }

    /**
     * Success means the callback arrived within 10 s with a null error and the store shows "Paid".
     */
    private void assertPaid(ArrayList<Booking_Obj> bookings) {
        assertTrue(AppHarness.waitFor(() -> outcome != null, 10000));
        assertNull(outcome[0]);
        assertEquals("Paid", stored(bookings, "Payment", "payment_status"));
    }

    private String stored(ArrayList<Booking_Obj> bookings, String part, String key) {
        // Always reads the first booking's record. A JSON null maps to a Java null, while a
        // missing key would throw.
        JsonObject o = platform.store.bookings.get(bookings.get(0).Booking.id_booking).getAsJsonObject(part);
        return o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    /**
     * Returns the newest attempt for the provider, or null when there is none. The provider names
     * the store records can differ in case from the method names, for example "worldpay" for
     * "worldPay".
     */
    private JsonObject lastAttempt(String provider) {
        JsonObject last = null;
        for (JsonObject a : platform.store.paymentAttempts) if (a.get("provider").getAsString().equals(provider)) last = a;
        return last;
    }

    private static Fragment fragment(Class<?> type) {
        // Fragments are found by their simple class name used as tag in the default activity.
        return AppSettings.getDefaultActivity().getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    /** Types a card into the card input screen (or confirms the saved one) as a person would. */
    private void enterCard() {
        // Either the card form appears or, when a card is already saved, a confirmation dialog
        // with R.id.confirmButton does; the test waits for whichever comes first.
        assertTrue(AppHarness.waitFor(() -> (fragment(CreditCardInputDialog.class) != null)
                || newDialog(R.id.confirmButton) != null, 5000));
        // The saved-card dialog is recorded in seen before it is confirmed, so later waits skip
        // it.
        Dialog saved = newDialog(R.id.confirmButton);
        if (saved != null) {
            seen = saved;
            saved.findViewById(R.id.confirmButton).performClick();
            return;
        }
        View v = fragment(CreditCardInputDialog.class).getView();
        // The ids and texts arrays are parallel: each text goes into the field at the same index.
        int[] ids = {R.id.cardNumberInput, R.id.cardholderInput, R.id.expiryInput, R.id.securityInput, R.id.addressInput, R.id.postCodeInput};
        String[] texts = {"4111 1111 1111 1111", "Ann Payer", "12/30", "123", "1 Gower Street", "WC1E 6BT"};
        for (int i = 0; i < ids.length; i++) ((TextInputView) v.findViewById(ids[i])).setText(texts[i]);
        v.findViewById(R.id.saveButton).performClick();
    }

    /** Picks the method in the payment list on screen and waits for the price question it asks (kept in seen). */
    private void choosePayment(String method) {
        // The view is also required, because the row click below needs the list view inside it.
        assertTrue(AppHarness.waitFor(() -> fragment(PaymentsListDialogFragment.class) != null && fragment(PaymentsListDialogFragment.class).getView() != null, 5000));
        PaymentsListDialogFragment list = (PaymentsListDialogFragment) fragment(PaymentsListDialogFragment.class);
        // Scans for the row whose name matches. A method missing from the list runs past the end
        // and fails the test with IndexOutOfBoundsException.
        int row = 0;
        while (!list.getPaymentMethods().get(row).name.equals(method)) row++;
        ((ListView) list.getView().findViewById(R.id.paymentsListView)).performItemClick(null, row, 0);
        // After a pick the app asks a confirmation question. That dialog is kept in seen so the
        // caller can read it and tap it.
        assertTrue(AppHarness.waitFor(() -> newDialog(R.id.confirmTextView) != null, 10000));
        seen = newDialog(R.id.confirmTextView);
    }

    private Dialog newDialog(int withId) {
        // Only the latest dialog is inspected, so a dialog hidden beneath a newer one is never
        // returned.
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null if the dialog was already handled, is not showing, or lacks the view that
        // marks the wanted kind.
        return d != null && d != seen && d.isShowing() && d.findViewById(withId) != null ? d : null;
    }

    /** Waits for the payment failed dialog and returns it (its message in R.id.messageLabel). */
    private Dialog failed() {
        // A retry button identifies the failure dialog. The longer 15 s wait covers providers that
        // fail only after network or activity round trips.
        assertTrue(AppHarness.waitFor(() -> newDialog(R.id.retryButton) != null, 15000));
        seen = newDialog(R.id.retryButton);
        return seen;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Enters a value in the one-field input dialog on top (card holder ID, PIN) and taps its first button. */
    private void answerInput(String value) {
        assertTrue(AppHarness.waitFor(() -> newDialog(R.id.inputContainer) != null, 5000));
        Dialog d = newDialog(R.id.inputContainer);
        seen = d;
        // The editable field sits somewhere inside the first child of the container, so the search
        // starts there.
        ViewGroup layout = (ViewGroup) ((ViewGroup) d.findViewById(R.id.inputContainer)).getChildAt(0);
        findEdit(layout).setText(value);
        // The first button of this dialog has the id confirmTextView.
        d.findViewById(R.id.confirmTextView).performClick();
    }

    /**
     * Depth-first search that returns the first EditText found. A matching subtree is searched
     * twice, once to test and once to return, and null comes back when there is none.
     */
    private static EditText findEdit(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof EditText) return (EditText) c;
            if (c instanceof ViewGroup && findEdit((ViewGroup) c) != null) return findEdit((ViewGroup) c);
        }
        return null;
    }

    private static Intent nextStarted() {
        // Peeks first so the wait does not consume the intent; getNextStartedActivity then removes
        // it from the queue.
        assertTrue(AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mcbApprovedStoresThePaymentOnTheBooking() {
        logIn(null);
        ArrayList<Booking_Obj> bookings = booking("mcb", 12.5);
        platform.setPaymentsApproved(true);
        pay("mcb", bookings);
        // mcb takes the card form path; the approved flag makes the platform accept the charge.
        enterCard();
        assertPaid(bookings);
        JsonObject mcb = lastAttempt("mcb");
        // The provider's transaction id must end up as the booking's order id.
        assertEquals(mcb.get("transaction_id").getAsString(), stored(bookings, "Payment", "order_id"));
        JsonObject data = mcb.getAsJsonObject("request").getAsJsonObject("data");
        assertEquals(12.5, data.getAsJsonObject("order").get("amount").getAsDouble(), 0.001);
        // The number typed with spaces is sent with them removed.
        assertEquals("4111111111111111", data.getAsJsonObject("sourceOfFunds").getAsJsonObject("provided").getAsJsonObject("card").get("number").getAsString());
        // A successful payment also triggers the success email template.
        assertTrue(platform.store.sentEmails.toString().contains("new_booking_payment_success"));
    }

    @Test
    public void payLaterFromHistoryRepricesForTheChosenMethodThenCharges() {
        logIn(null);
        // A confirmed cash booking is loaded through the allocated list, as in the booking
        // history.
        ArrayList<Booking_Obj> bookings = booking("cash", 5.0, "Confirmed");
        platform.setPaymentsApproved(true);
        Booking_Obj[] paid = new Booking_Obj[1];
        // postBookingPayment opens the method list itself. The callback records both the booking
        // it returns and the error.
        PaymentManager.postBookingPayment(bookings.get(0), (booking, error) -> {
            paid[0] = booking;
            outcome = new SQError[]{error};
        });
        choosePayment("mcb");
        // The confirmation text is read before it is tapped so it can be compared with the
        // repriced total later.
        String question = text(seen, R.id.subtitleLabel);
        seen.findViewById(R.id.confirmTextView).performClick();
        enterCard();
        assertTrue(AppHarness.waitFor(() -> outcome != null, 10000));
        assertNull(outcome[0]);
        assertEquals("Paid", stored(bookings, "Payment", "payment_status"));
        assertEquals("mcb", stored(bookings, "Booking", "payment_method"));
        // Changing the method must update the booking exactly once, through a single PUT to its
        // path.
        assertEquals(1, platform.requestLog.stream().filter(l -> l.startsWith("PUT /v1/client/booking/" + bookings.get(0).Booking.id_booking + " ")).count());
        // The total is read back after the change rather than assumed to be 5.0. The question
        // shown and the amount charged must both match that repriced value.
        String total = stored(bookings, "BookingCharge", "total_journey");
        assertTrue(question, question.contains(total));
        assertEquals(Double.parseDouble(total), lastAttempt("mcb").getAsJsonObject("request").getAsJsonObject("data")
                .getAsJsonObject("order").get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void declinedPaymentsShowTheProvidersMessageAndLeaveTheBookingUnpaid() {
        logIn(null);
        ArrayList<Booking_Obj> bookings = booking("mcb", 9.0);
        platform.setPaymentsApproved(false);
        // Declines are set separately for the platform, the WorldPay library and PayTabActivity,
        // so every provider in the loop is refused.
        WorldPay.setApprove(false);
        PayTabActivity.setApprove(false);
        String[][] cases = {{"mcb", "The payment was declined"}, {"worldPay", "The card was declined"}, {"payTabs", "Transaction declined"}};
        // One booking is used throughout. Each pass resets outcome and moves seen forward, so each
        // failure dialog is a new one.
        for (String[] c : cases) {
            pay(c[0], bookings);
            // payTabs runs as an activity started for result, so it is completed by hand instead
            // of through the card form.
            if (c[0].equals("payTabs")) returnPayTabsResult();
            else enterCard();
            Dialog failed = failed();
            assertEquals(c[1], text(failed, R.id.messageLabel));
            failed.findViewById(R.id.cancelButton).performClick();
            assertTrue(AppHarness.waitFor(() -> outcome != null, 5000));
            // Cancelling the failure dialog ends the payment with CanceledError while the booking
            // stays Pending.
            assertEquals(SQError.CanceledError, outcome[0].errorString);
            assertEquals("Pending", stored(bookings, "Payment", "payment_status"));
        }
    }

    @Test
    public void changingTheMethodAfterADeclineStoresTheNewMethod() {
        logIn(null);
        ArrayList<Booking_Obj> bookings = booking("mcb", 9.0);
        bookings.get(0).isCurrentBooking = true;  // the booking just made: every method is offered
        platform.setPaymentsApproved(false);
        pay("mcb", bookings);
        enterCard();
        // The change button on the failure dialog reopens the method list for the same booking.
        failed().findViewById(R.id.changeButton).performClick();
        choosePayment("bankTransfer");
        // bankTransfer needs no card; confirming the price question completes the payment.
        seen.findViewById(R.id.confirmTextView).performClick();
        assertTrue(AppHarness.waitFor(() -> outcome != null, 10000));
        assertNull(outcome[0]);
        assertEquals("bankTransfer", stored(bookings, "Booking", "payment_method"));
    }

    private void returnPayTabsResult() {
        Activity main = AppSettings.getDefaultActivity();
        // PayTabs is started for a result from the default activity, so the test waits for that
        // request.
        assertTrue(AppHarness.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 5000));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        // The activity is built with the app's own intent. Its result code and data are then
        // handed back through receiveResult, as if it had finished.
        PayTabActivity payTabs = Robolectric.buildActivity(PayTabActivity.class, request.intent).setup().get();
        shadowOf(main).receiveResult(request.intent, shadowOf(payTabs).getResultCode(), shadowOf(payTabs).getResultIntent());
    }

    @Test
    public void worldPayAndPayTabsApprovedMarkTheBookingPaid() {
        logIn(null);
        ArrayList<Booking_Obj> bookings = booking("worldPay", 20.0);
        platform.setPaymentsApproved(true);
        WorldPay.setApprove(true);
        pay("worldPay", bookings);
        enterCard();
        assertPaid(bookings);
        assertEquals(lastAttempt("worldpay").get("transaction_id").getAsString(), stored(bookings, "Payment", "order_id"));
        // Only the prefix of the request's token is checked.
        assertTrue(lastAttempt("worldpay").getAsJsonObject("request").get("token").getAsString().startsWith("TEST_SU_"));

        ArrayList<Booking_Obj> other = booking("payTabs", 15.0);
        PayTabActivity.setApprove(true);
        pay("payTabs", other);
        returnPayTabsResult();
        assertPaid(other);
        // The order id is "PT" followed by the booking id; for booking 7001 it starts with PT7001.
        assertTrue(stored(other, "Payment", "order_id").startsWith("PT" + other.get(0).Booking.id_booking));
    }

    @Test
    public void instapagoAsksForTheHolderIdShowsTheReceiptThenMarksPaid() {
        logIn(null);
        ArrayList<Booking_Obj> bookings = booking("instapago", 30.0);
        platform.setPaymentsApproved(true);
        pay("instapago", bookings);
        enterCard();
        // After card entry this provider asks for a card holder ID in a one-field input dialog.
        answerInput("V-12345678");
        assertTrue(AppHarness.waitFor(() -> fragment(SimpleWebViewDialogFragment.class) != null, 10000));
        JsonObject attempt = lastAttempt("instapago");
        assertEquals("V-12345678", attempt.getAsJsonObject("request").get("CardHolderID").getAsString());
        SimpleWebViewDialogFragment receipt = (SimpleWebViewDialogFragment) fragment(SimpleWebViewDialogFragment.class);
        // The receipt HTML must contain the provider's transaction id.
        assertTrue(receipt.htmlStringToLoad.contains(attempt.get("transaction_id").getAsString()));
        // The payment callback has not fired while the receipt is open; it comes only after the
        // receipt is dismissed, so assertPaid follows the dismiss.
        assertNull(outcome);
        receipt.dismiss();
        assertPaid(bookings);
        assertEquals(attempt.get("transaction_id").getAsString(), stored(bookings, "Payment", "order_id"));
    }

    @Test
    public void cardSdksWithoutTheirServiceFailAndNothingIsPaid() {
        logIn(null);
        ArrayList<Booking_Obj> bookings = booking("braintree", 11.0);
        platform.setPaymentsApproved(true);
        pay("braintree", bookings);
        enterCard();
        failed().findViewById(R.id.cancelButton).performClick();
        // For braintree a token request is recorded but no charge request ever is.
        assertNotNull(lastAttempt("braintree_token"));
        assertNull(lastAttempt("braintree"));

        pay("payHost", bookings);
        enterCard();
        // Without the payHost service the failure message contains the expected host string.
        assertTrue(text(failed(), R.id.messageLabel).contains("secure.paygate.co.za"));
        seen.findViewById(R.id.cancelButton).performClick();

        pay("stripe", bookings);
        enterCard();
        // Only created, not started, so the request is still pending when back is pressed. The
        // failure must then read as a cancellation by the user.
        Robolectric.buildActivity(StripePaymentActivity.class, nextStarted()).create().get().onBackPressed(); // its request still pending
        assertEquals(Localization.capitalizedSentence(R.string.you_cancelled_payment_request), text(failed(), R.id.messageLabel));
        seen.findViewById(R.id.cancelButton).performClick();

        pay("stripe", bookings);
        enterCard();
        // This time the activity is fully set up, so it gets as far as starting the library's
        // relay screen.
        Activity stripe = Robolectric.buildActivity(StripePaymentActivity.class, nextStarted()).setup().get();
        ShadowActivity.IntentForResult[] relay = new ShadowActivity.IntentForResult[1]; // the SDK's relay screen, started for its result
        assertTrue(AppHarness.waitFor(() -> {
            // Drains every activity it started for a result and skips anything that is not the
            // relay, stopping once the relay is found; it is polled because the start happens
            // asynchronously.
            for (ShadowActivity.IntentForResult next; relay[0] == null && (next = shadowOf(stripe).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(PaymentRelayActivity.class.getName())) relay[0] = next;
            }
            return relay[0] != null;
        }, 15000));
        assertNotNull(lastAttempt("stripe"));
        Activity relayed = Robolectric.buildActivity(PaymentRelayActivity.class, relay[0].intent).setup().get();
        // Feeding the relay's own result back leads to a failure that names the expected host.
        shadowOf(stripe).receiveResult(relay[0].intent, shadowOf(relayed).getResultCode(), shadowOf(relayed).getResultIntent());
        assertTrue(text(failed(), R.id.messageLabel).contains("api.stripe.com"));
        assertEquals("Pending", stored(bookings, "Payment", "payment_status"));
        // None of these attempts was paid, and none changed the stored method: it is still the one
        // the booking was seeded with.
        assertEquals("braintree", stored(bookings, "Booking", "payment_method"));
    }

    @Test
    public void myTMoneyGatewayFailureThenWalletResultPays() throws Exception {
        // Registers the external wallet activity so the package manager can resolve it and the app
        // goes ahead with this method.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.qualevia.mytmoney.mauritius", "com.pccwmobile.tapandgo.activity.ptom.MerchantPaymentActivity"));
        logIn(null);
        ArrayList<Booking_Obj> bookings = booking("mytmoney", 14.0);
        pay("mytmoney", bookings);
        // A full setup with no wallet reply makes the payment fail, showing the library's SM999
        // message.
        Robolectric.buildActivity(MyTMoneyActivity.class, nextStarted()).setup();
        Dialog failed = failed();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.qualevia.tapngosdk.R.string.SM999), text(failed, R.id.messageLabel));

        failed.findViewById(R.id.retryButton).performClick();
        // Only created this time, so the result can be delivered by hand below.
        MyTMoneyActivity activity = Robolectric.buildActivity(MyTMoneyActivity.class, nextStarted()).create().get();
        HashMap<String, String> result = new HashMap<>();
        result.put("resultCode", "0");
        // merTradeNo carries the booking id; tradeNo is what should become the order id.
        result.put("merTradeNo", "" + bookings.get(0).Booking.id_booking);
        result.put("tradeNo", "TNG-778899");
        result.put("tradeStatus", "TRADE_FINISHED");
        Intent data = new Intent();
        for (String k : result.keySet()) data.putExtra(k, result.get(k));
        // The two empty keys are added after the extras were copied, so they count toward the
        // signature but are not sent as extras.
        for (String k : new String[]{"recurrentToken", "msg"}) result.put(k, "");
        data.putExtra("sign", new SignGenerator(SignGenerator.HashType.HashTypeSHA256).generateSignature(result));
        // onActivityResult is called through reflection on the library's base class, with the
        // request code and RESULT_OK.
        ReflectionHelpers.callInstanceMethod(MytMoneyPaymentActivity.class, activity, "onActivityResult", ClassParameter.from(int.class, 100),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data));
        assertPaid(bookings);
        assertEquals("TNG-778899", stored(bookings, "Payment", "order_id"));
    }

    @Test
    public void walletDebitsTheBalanceAndRefusesWhenTooLow() {
        Activity main = logIn(null);
        int client = AccountManager.getInstance().client.id_client;
        // The wallet balance is set straight in the store before the booking is loaded.
        platform.store.clients.get(client).addProperty("wallet", 50.0);
        ArrayList<Booking_Obj> bookings = booking("wallet", 12.5);
        pay("wallet", bookings);
        assertPaid(bookings);
        // 50.0 minus 12.5 leaves 37.5.
        assertEquals(37.5, platform.store.balance(client), 0.001);
        AppHarness.menu(main, "Wallet");  // the history lists the charge under its booking, below 0
        AppHarness.shown(main, AccountWalletDialogFragment.class).self.walletCell.self.button.performClick();
        ListView rows = AppHarness.shown(main, AccountBalanceHistoryFragment.class).self.listView;
        // Only this one charge is in the history.
        assertTrue(AppHarness.waitFor(() -> rows.getAdapter().getCount() == 1, 5000));
        View charge = rows.getAdapter().getView(0, null, rows);
        assertEquals("Booking " + bookings.get(0).Booking.id_booking, ((TextView) charge.findViewById(R.id.topupEntryTitle)).getText().toString());
        assertEquals(ColorManager.failColor, ((TextView) charge.findViewById(R.id.topupEntryValue)).getCurrentTextColor());

        // 40.0 is more than the 37.5 left, so the wallet refuses.
        ArrayList<Booking_Obj> dear = booking("wallet", 40.0);
        pay("wallet", dear);
        Dialog failed = failed();
        // Compared case-insensitively because the dialog may change the capitalisation of the
        // string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_insufficient_funds_for_transaction).toLowerCase(),
                text(failed, R.id.messageLabel).toLowerCase());
        // A refused charge leaves both the balance and the payment status unchanged.
        assertEquals(37.5, platform.store.balance(client), 0.001);
        assertEquals("Pending", stored(dear, "Payment", "payment_status"));
    }

    @Test
    public void accountNeedsItsPinThenCashAndBankTransferMarkTheMethod() {
        logIn("4321");
        ArrayList<Booking_Obj> bookings = booking("cash", 18.0);
        String[] pinCheck = new String[1];
        // validateAccountPin shows a one-field dialog. answerInput types into it, and the callback
        // receives SQError.NoErr only when the PIN is correct.
        AccountManager.getInstance().validateAccountPin(error -> pinCheck[0] = error);
        // A wrong PIN must yield something other than NoErr.
        answerInput("0000");
        assertTrue(AppHarness.waitFor(() -> pinCheck[0] != null, 2000));
        assertFalse(SQError.NoErr.equals(pinCheck[0]));
        pinCheck[0] = null;
        AccountManager.getInstance().validateAccountPin(error -> pinCheck[0] = error);
        answerInput("4321");
        assertTrue(AppHarness.waitFor(() -> SQError.NoErr.equals(pinCheck[0]), 2000));
        // clientCredit is attempted only after the PIN has passed.
        pay("clientCredit", bookings);
        assertPaid(bookings);
        assertEquals("clientCredit", stored(bookings, "Booking", "payment_method"));

        ArrayList<Booking_Obj> cash = booking("cash", 10.0);
        // Request log size before paying, so only requests from this payment are checked.
        int requests = platform.requestLog.size();
        pay("cash", cash);
        assertTrue(AppHarness.waitFor(() -> outcome != null, 5000));
        assertNull(outcome[0]);
        // Paying by cash for a booking already set to cash sends no PUT.
        assertFalse(platform.requestLog.subList(requests, platform.requestLog.size()).toString().contains("PUT"));
        ArrayList<Booking_Obj> transfer = booking("cash", 10.0);
        pay("bankTransfer", transfer);
        assertTrue(AppHarness.waitFor(() -> outcome != null, 5000));
        assertNull(outcome[0]);
        // bankTransfer stores the new method but leaves the payment Pending.
        assertEquals("bankTransfer", stored(transfer, "Booking", "payment_method"));
        assertEquals("Pending", stored(transfer, "Payment", "payment_status"));
    }
}
