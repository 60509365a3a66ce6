/*
 * Drives the Wallet screens end to end through AppHarness: it logs in, opens Wallet from the side
 * menu and taps views as a user would. It then checks both the widgets and the records held in
 * Platform's Store. The card test covers a rejected input, encrypted storage, a second default
 * card, editing the expiry and deleting a card. The wallet test covers the balance, paged history
 * and top-ups that are declined until Platform approves payments. The voucher test covers
 * validation, adding, the primary choice, deactivation and a loyalty reward. The app answers
 * asynchronously, so later state is read through AppHarness.waitFor with 5000 passed as its limit.
 */
package driver.insoftdev.androidpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.encryption.EncryptionManager;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.model.payment.SCCardDetails;
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardInputDialog;
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardListCell;
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardListDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.views.TextInputView;
import driver.insoftdev.androidpassenger.userInterface.voucher.SimpleVouchersDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountBalanceHistoryFragment;
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountWalletDialogFragment;
import platformstandin.Platform;
import platformstandin.Store;

/** Saved cards, vouchers and the wallet: from the side menu's Wallet entry. */
@RunWith(RobolectricTestRunner.class)
public class WalletCardsVouchersTest {

    /**
     * Reads the text of a TextView by id inside a dialog; the cast throws if that id now names
     * another kind of view.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Sets the inner editText of a TextInputView directly, with no key events, so only the value
     * the dialog reads on save changes.
     */
    static void type(View root, int id, String text) {
        ((TextInputView) root.findViewById(id)).editText.setText(text);
    }

    static long count(Platform platform, String request) {
        // Counts the logged requests whose line starts with the prefix, so a method and path also
        // match longer paths under it.
        return platform.requestLog.stream().filter(l -> l.startsWith(request)).count();
    }

    /** Fills the card input dialog as a person would and taps Save. */
    static void fillCard(View root, String number, String expiry) {
        type(root, R.id.cardholderInput, "Ann Card");
        type(root, R.id.cardNumberInput, number);
        type(root, R.id.expiryInput, expiry);
        type(root, R.id.securityInput, "123");
        type(root, R.id.addressInput, "1 Gower Street");
        type(root, R.id.postCodeInput, "WC1E 6BT");
        // Save runs the dialog's own checks first, and when they fail no request is sent, as the
        // first card step verifies.
        root.findViewById(R.id.saveButton).performClick();
    }

    static CardDetails stored(Platform platform, int idCard) {
        // Parses the stored JSON as SCCardDetails and decrypts it, so assertions see plain fields;
        // a null from decryptCard would make later field reads throw.
        return EncryptionManager.decryptCard(new Gson().fromJson(platform.store.cards.get(idCard), SCCardDetails.class));
    }

    @Test
    public void cardsAreAddedEncryptedEditedMadeDefaultAndDeleted() {
        Platform platform = AppHarness.platform();
        Activity main = AppHarness.logIn("carl@example.com", "secret1");
        AppHarness.menu(main, "Wallet");
        AccountWalletDialogFragment wallet = AppHarness.shown(main, AccountWalletDialogFragment.class);
        wallet.self.cardsCell.self.button.performClick();
        View input = AppHarness.shown(main, CreditCardInputDialog.class).getView();
        fillCard(input, "4111 1111", "12/30");  // too short for the input's own check
        // The error comes from the number field, and zero logged POSTs show the checks stopped the
        // save before any request.
        assertEquals("Invalid value", ((TextInputView) input.findViewById(R.id.cardNumberInput)).editText.getError().toString());
        assertEquals(0, count(platform, "POST /v1/client/card_details"));

        fillCard(input, "4111111111111111", "12/30");
        // After a valid save, the test expects the card list dialog to be shown.
        CreditCardListDialogFragment list = AppHarness.shown(main, CreditCardListDialogFragment.class);
        assertEquals(1, platform.store.cards.size());
        // Store keys cards by id, and with one card the only key is the new card's id, reused
        // below to follow it through the edit.
        int first = platform.store.cards.keySet().iterator().next();
        // The raw stored record must not contain the plain number anywhere, while decrypting it
        // recovers the number.
        assertFalse(platform.store.cards.get(first).toString().contains("4111111111111111"));
        assertEquals("4111111111111111", stored(platform, first).card_number);
        String redacted = wallet.self.cardsCell.self.valueLabel.getText().toString();
        // The cards cell shows only the last four digits; 4111 anywhere in the label would mean
        // part of the number leaked, and the label is printed if this fails.
        assertTrue(redacted, redacted.endsWith("1111") && !redacted.contains("4111"));

        list.self.topBar.self.rightIcon.performClick();  // a second card becomes the default
        // Using the current month checks that a card expiring this month is still accepted.
        fillCard(AppHarness.shown(main, CreditCardInputDialog.class).getView(), "5555555555554444",
                YearMonth.now().format(DateTimeFormatter.ofPattern("MM/yy")));  // valid to the end of this month
        // The list reloads asynchronously, so the test waits for two rows before reading the
        // Store.
        assertTrue(AppHarness.waitFor(() -> list.self.paymentsListView.getAdapter().getCount() == 2, 5000));
        assertEquals(2, platform.store.cards.size());
        // Store.num returns the given -1 when the field is missing, so 0 means the first card
        // really lost its active flag when the second became default.
        assertEquals(0, (int) Store.num(platform.store.cards.get(first), "active", -1));

        list.self.paymentsListView.performItemClick(null, 0, 0);  // make the first card the default again
        // The Store's active flag becomes 1 only once the request completes, so it is polled.
        assertTrue(AppHarness.waitFor(() -> Store.num(platform.store.cards.get(first), "active", -1) == 1, 5000));

        // Row 0 is expected to hold the first card, since the edit below is checked against its
        // stored record.
        CreditCardListCell cell = (CreditCardListCell) list.self.paymentsListView.getAdapter().getView(0, null, list.self.paymentsListView);
        cell.self.editIcon.performClick();
        View edit = AppHarness.shown(main, CreditCardInputDialog.class).getView();
        // Typed without a slash, 0931 must still be saved as month 09 and the four-digit year
        // 2031.
        type(edit, R.id.expiryInput, "0931");
        edit.findViewById(R.id.saveButton).performClick();
        // The edit is encrypted again and saved under the same id, so decrypting that record shows
        // the new month.
        assertTrue(AppHarness.waitFor(() -> "09".equals(stored(platform, first).expiry_month), 5000));
        assertEquals("2031", stored(platform, first).expiry_year);

        // Row 1 is the second card, which is deleted, leaving the first.
        cell = (CreditCardListCell) list.self.paymentsListView.getAdapter().getView(1, null, list.self.paymentsListView);
        cell.self.deleteIcon.performClick();
        // Delete asks for confirmation, and the newest dialog is that prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView).performClick();
        assertTrue(AppHarness.waitFor(() -> platform.store.cards.size() == 1, 5000));
        // Both the Store and the list must drop to one card, and the list changes only after the
        // delete answer arrives.
        assertTrue(AppHarness.waitFor(() -> list.self.paymentsListView.getAdapter().getCount() == 1, 5000));
    }

    @Test
    public void walletShowsBalanceAndPagedHistoryAndTopsUpThroughTheBilling() {
        Platform platform = AppHarness.platform();
        Activity main = AppHarness.logIn("wally@example.com", "secret1");
        JsonObject client = platform.store.clientByEmail("wally@example.com");
        int id = (int) Store.num(client, "id", 0);
        // Twelve entries of 5.0 with distinct ids are seeded directly into the Store, more than
        // one page of ten.
        for (int i = 1; i <= 12; i++) {
            platform.store.walletEntries.add(Store.obj("id_entry", 1000 + i, "id_client", id, "created_at", "2026-01-01 10:00:00",
                    "transaction_id", "T" + i, "details", "Top-up", "action", "topup", "value", 5.0, "payment_method", "mcb"));
        }
        // The balance is set on the client record itself and matches the entries: twelve times 5.0
        // is 60.0.
        client.addProperty("wallet", 60.0);
        AppHarness.menu(main, "Wallet");
        AccountWalletDialogFragment wallet = AppHarness.shown(main, AccountWalletDialogFragment.class);
        // The cell shows 60.0 with the symbol and two decimals.
        assertTrue(AppHarness.waitFor(() -> wallet.self.walletCell.self.valueLabel.getText().toString().equals("£60.00"), 5000));

        wallet.self.walletCell.self.button.performClick();
        AccountBalanceHistoryFragment history = AppHarness.shown(main, AccountBalanceHistoryFragment.class);
        ListAdapter rows = history.self.listView.getAdapter();
        // The first page holds ten of the twelve rows.
        assertTrue(AppHarness.waitFor(() -> rows.getCount() == 10, 5000));
        assertEquals("£60.00", history.self.totalBalanceValue.getText().toString());
        rows.getView(9, null, history.self.listView);  // the last row shown asks for the next page
        // Building row 9 loads page two, which adds the other two rows.
        assertTrue(AppHarness.waitFor(() -> rows.getCount() == 12, 5000));

        history.self.topBar.self.rightText.performClick();
        Dialog topup = ShadowDialog.getLatestDialog();
        topup.findViewById(R.id.confirmTextView).performClick();  // 0 is under the minimum: nothing happens
        // The same dialog is still the newest, so a zero amount neither closes it nor opens the
        // card input.
        assertEquals(topup, ShadowDialog.getLatestDialog());
        ((EditText) topup.findViewById(R.id.valueEditText)).setText("25");
        topup.findViewById(R.id.confirmTextView).performClick();
        // The top-up then opens the card input, and because Platform has not approved payments
        // yet, this attempt is recorded and refused.
        fillCard(AppHarness.shown(main, CreditCardInputDialog.class).getView(), "4111111111111111", "12/30");
        assertTrue(AppHarness.waitFor(() -> platform.store.paymentAttempts.size() == 1, 5000));
        assertTrue(AppHarness.waitFor(() -> AppHarness.dialogText().contains("The payment was declined"), 5000));
        // A declined payment leaves the balance at 60.0.
        assertEquals(60.0, platform.store.balance(id), 0.001);

        // From here Platform approves payments, so the next attempt succeeds.
        platform.setPaymentsApproved(true);
        history.self.topBar.self.rightText.performClick();
        topup = ShadowDialog.getLatestDialog();
        ((EditText) topup.findViewById(R.id.valueEditText)).setText("25");
        topup.findViewById(R.id.confirmTextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();  // pay with the saved card
        // 60 plus 25 gives 85.0 in the Store.
        assertTrue(AppHarness.waitFor(() -> platform.store.balance(id) == 85.0, 5000));
        assertTrue(AppHarness.waitFor(() -> AppHarness.dialogText().contains("Your wallet has been topped up with £25.00"), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();  // Done: the history reloads
        assertTrue(AppHarness.waitFor(() -> history.self.totalBalanceValue.getText().toString().equals("£85.00"), 5000));
        ListAdapter reloaded = history.self.listView.getAdapter();
        reloaded.getView(9, null, history.self.listView);
        // After the reload there are thirteen rows, the twelve seeded ones plus the new top-up,
        // reached again by building row 9 to load page two.
        assertTrue(AppHarness.waitFor(() -> reloaded.getCount() == 13, 5000));
        View topUp = null;  // the app's top-up among the history's rows
        // The new row's position is not fixed, so every row is scanned for £25.00, a value no
        // seeded row shows.
        for (int i = 0; i < 13; i++) {
            View row = reloaded.getView(i, null, history.self.listView);
            if (str(row, R.id.topupEntryValue).equals("£25.00")) topUp = row;
        }
        assertEquals("Top up", str(topUp, R.id.topupEntryTitle));
        // A top-up amount is drawn in ColorManager.successColor.
        assertEquals(ColorManager.successColor, ((TextView) topUp.findViewById(R.id.topupEntryValue)).getCurrentTextColor());
        // The new entry is appended after the twelve seeded ones, at index 12, with the same
        // payment_method value as those.
        assertEquals("mcb", Store.str(platform.store.walletEntries.get(12), "payment_method"));
    }

    /**
     * Same lookup as text, but inside any view, such as a list row.
     */
    static String str(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types a code in the add-voucher dialog and lets its 0.9 s validation timer and the stand-in answer. */
    static Dialog typeVoucher(Dialog add, String code) {
        ((EditText) add.findViewById(R.id.editText)).setText(code);
        // Runs the main-looper tasks due within the next second, which includes the validation
        // timer, since Robolectric only runs them when told to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Waits for the progress bar to hide as the sign the answer arrived; the result of waitFor
        // is ignored, so a timeout only shows in the next assertion.
        AppHarness.waitFor(() -> add.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 5000);
        return add;
    }

    /** Taps a voucher row and picks an option in the list the app shows. */
    static void voucherOption(ListView list, int row, int option) {
        // Builds the row's view through the adapter and passes it with the click; the options then
        // appear as a list in the newest dialog, and option is a position in it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, option, 0);
    }

    @Test
    public void vouchersAreValidatedAddedMadePrimaryDeactivatedAndEarnedByLoyalty() {
        Platform platform = AppHarness.platform();
        Activity main = AppHarness.logIn("vera@example.com", "secret1");
        AppHarness.menu(main, "Wallet");
        AccountWalletDialogFragment wallet = AppHarness.shown(main, AccountWalletDialogFragment.class);
        wallet.self.vouchersCell.self.button.performClick();
        View vouchers = AppHarness.shown(main, SimpleVouchersDialogFragment.class).getView();
        SimpleTopBar topBar = vouchers.findViewById(R.id.top_bar);
        ListView list = vouchers.findViewById(R.id.listView);

        topBar.self.rightText.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Each code replaces the last in the same dialog, and an unknown code and an expired one
        // give different second lines under the same heading.
        assertEquals("Cannot add the voucher\nInvalid voucher code", text(typeVoucher(add, "NOPE"), R.id.descriptionLabel));
        assertEquals("Cannot add the voucher\nThis voucher expired", text(typeVoucher(add, "OLD2020"), R.id.descriptionLabel));
        // After the expired code, confirm stays disabled.
        assertFalse(add.findViewById(R.id.confirmTextView).isEnabled());
        // A valid code shows its description, and confirm then adds it.
        assertEquals("£5.00 off your next booking fee", text(typeVoucher(add, "WELCOME5"), R.id.descriptionLabel));
        add.findViewById(R.id.confirmTextView).performClick();
        topBar.self.rightText.performClick();
        typeVoucher(ShadowDialog.getLatestDialog(), "STUDENT10").findViewById(R.id.confirmTextView).performClick();
        // Both vouchers are listed, WELCOME5 first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("WELCOME5 - £5.00", str(list.getAdapter().getView(0, null, list), R.id.codeLabel));
        // A fixed voucher shows a currency amount and a percentage voucher a percent, each with
        // two decimals.
        assertEquals("STUDENT10 - 10.00%", str(list.getAdapter().getView(1, null, list), R.id.codeLabel));
        // The last voucher added, STUDENT10, is the one the wallet cell shows.
        assertEquals("STUDENT10", wallet.self.vouchersCell.self.valueLabel.getText().toString());

        voucherOption(list, 0, 1);  // WELCOME5: set active
        // AccountManager holds the active voucher that the wallet cell also shows.
        assertEquals("WELCOME5", AccountManager.getInstance().getActiveVoucher().code);
        assertEquals("WELCOME5", wallet.self.vouchersCell.self.valueLabel.getText().toString());
        voucherOption(list, 1, 0);  // STUDENT10: remove, it moves to the inactive list
        assertEquals(1, list.getAdapter().getCount());
        // button2 switches the list to the inactive vouchers.
        vouchers.findViewById(R.id.button2).performClick();
        assertEquals("STUDENT10 - 10.00%", str(list.getAdapter().getView(0, null, list), R.id.codeLabel));
        voucherOption(list, 0, 0);  // reactivate: it is the primary again
        assertEquals("STUDENT10", AccountManager.getInstance().getActiveVoucher().code);

        int id = (int) Store.num(platform.store.clientByEmail("vera@example.com"), "id", 0);
        // A finished booking with a 60.0 journey total gives the client loyalty spend.
        platform.store.bookings.put(900, Store.obj("Booking", Store.obj("id_booking", 900, "id_client", id, "status", "Done"),
                "BookingCharge", Store.obj("total_journey", 60.0)));
        // button3 opens the rewards, which load asynchronously into tableView.
        vouchers.findViewById(R.id.button3).performClick();
        ListView rewards = vouchers.findViewById(R.id.tableView);
        assertTrue(AppHarness.waitFor(() -> rewards.getAdapter().getCount() == 2, 5000));
        assertEquals("Your current total is £60.00", str(vouchers, R.id.detailsValueLabel));
        View bronze = rewards.getAdapter().getView(0, null, rewards), silver = rewards.getAdapter().getView(1, null, rewards);
        // Silver still needs 40.00 on top of 60.00, so its target is 100.00 and its claim button
        // is disabled.
        assertEquals("£40.00 to go", str(silver, R.id.claimButton));
        assertFalse(silver.findViewById(R.id.claimButton).isEnabled());
        // Claiming bronze creates a voucher that joins the list as a third row and becomes active.
        bronze.findViewById(R.id.claimButton).performClick();
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getCount() == 3, 5000));
        String code = AccountManager.getInstance().getActiveVoucher().code;
        // The Store's record of that new active code is worth 5.0.
        assertEquals(5.0, Store.num(platform.store.voucherByCode(code), "value", 0), 0.001);
        // The bronze row keeps its name after the claim.
        assertEquals("Bronze", str(bronze, R.id.nameLabel));
    }
}
