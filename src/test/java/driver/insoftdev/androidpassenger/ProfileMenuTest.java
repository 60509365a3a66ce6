/*
 * Robolectric tests that drive the passenger app's side-menu dialogs against an in-process
 * Platform, which logs each request line and keeps clients, favourites, sent e-mails, config and
 * terms in its store. Each test logs in through AppHarness, opens a menu entry, takes the view of
 * the dialog fragment it shows, and clicks or types into that view. It then polls with
 * AppHarness.waitFor until the platform store, the app's managers or the dialog's own list show
 * the change. The static helpers read a label's text, count logged requests by prefix, fill in the
 * top input dialog and fetch a client record from the store.
 */
package driver.insoftdev.androidpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.roboart.mobokeylibrary.ScanMoboKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.FavoritesManager;
import driver.insoftdev.androidpassenger.managers.autocomplete.AutocompleteHistory;
import driver.insoftdev.androidpassenger.managers.autocomplete.POIManager;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.userInterface.MoboKeyDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.activities.LoginActivity;
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorView;
import driver.insoftdev.androidpassenger.userInterface.profile.ProfileDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.profile.SimpleContactDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.profile.SimpleReferralDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.profile.SimpleSettingsDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.views.TextInputView;
import platformstandin.Platform;
import platformstandin.Store;

/** Favourites, profile and logout, settings, referral, contact and terms, MoboKey: from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMenuTest {

    /**
     * Casts whatever view the id finds, so an id that names no TextView under root fails with a
     * ClassCastException or NullPointerException rather than returning text.
     */
    static String str(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Matches by prefix, so "PUT /v1/client/client/" counts a PUT to any client id, and "POST
     * /v1/client/logout" counts every logout line whatever follows it.
     */
    static long count(Platform platform, String request) {
        return platform.requestLog.stream().filter(l -> l.startsWith(request)).count();
    }

    /** Types in the first field of the multi-input dialog on top and taps its first button. */
    static void answer(String text) {
        // Takes the most recently shown dialog, so this must run straight after the click that
        // opens the input dialog; any dialog shown in between would get the text instead.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextInputLayout) ((android.view.ViewGroup) d.findViewById(R.id.inputContainer)).getChildAt(0)).getEditText().setText(text);
        // The text is set first because the confirm handler reads the field when it is clicked.
        d.findViewById(R.id.confirmTextView).performClick();
    }

    /**
     * Reads the platform's copy of the client, so assertions on it check what the app's requests
     * stored, not the app's local AccountManager state.
     */
    static JsonObject client(Platform platform, String email) {
        return platform.store.clientByEmail(email);
    }

    @Test
    public void favouritesAreAddedRenamedDeletedAndHomeIsSetFromACheckpoint() {
        Platform platform = AppHarness.platform();
        Activity main = AppHarness.logIn("fay@example.com", "secret1");
        AppHarness.menu(main, "My Profile");
        View profile = AppHarness.shown(main, ProfileDialogFragment.class).getView();
        com.baoyz.swipemenulistview.SwipeMenuListView favourites = profile.findViewById(R.id.favoritesListView);
        AutocompleteHistory searched = new AutocompleteHistory();  // a place searched before: the search providers are remote
        searched.autocomplete_source = "openstreet";
        searched.name = "King's Cross Station, London";
        searched.coord = new GeoPoint(51.5308, -0.1238);
        POIManager.addRecentAutocompleteSearch(searched);
        // Waits until the recent search is really stored, so the address selector opened next
        // lists it in its history.
        AppHarness.waitFor(() -> POIManager.getRecentAutocompleteSearches("openstreet").size() == 1, 5000);
        // The footer is always the adapter's last row, so getCount() - 1 finds it: with no
        // favourites the count is 1 and the footer is row 0.
        favourites.getAdapter().getView(favourites.getAdapter().getCount() - 1, null, favourites).performClick();  // the footer
        View selector = AppHarness.shown(main, SimpleAddressSelectorDialogFragment.class).getView();
        SimpleAddressSelectorView searcher = selector.findViewById(R.id.addressSearcher);
        // Row 0 of the history is the single search added above.
        searcher.self.historyListView.performItemClick(null, 0, 0);
        // Choosing a place must reveal the save area before saving can be tapped.
        assertEquals(View.VISIBLE, selector.findViewById(R.id.saveContainer).getVisibility());
        selector.findViewById(R.id.saveButton).performClick();
        // Save opens the alias input, and answer fills it and confirms.
        answer("Station");
        assertTrue(AppHarness.waitFor(() -> platform.store.favourites.size() == 1, 5000));
        // The store has exactly one favourite at this point, so the first value is the new one,
        // and the check at the edit below reads this same object.
        JsonObject stored = platform.store.favourites.values().iterator().next();
        assertEquals("Station", Store.str(stored, "alias"));
        assertTrue(Store.str(stored, "address").startsWith("King's Cross Station"));
        assertTrue(AppHarness.waitFor(() -> favourites.getAdapter().getCount() == 2, 5000));  // the address and the footer
        // The favourite's alias shows as the subtitle of row 0, ahead of the footer.
        assertEquals("Station", str(favourites.getAdapter().getView(0, null, favourites), R.id.subtitleLabel));

        // Row 0's swipe menu: item index 0 and then 1 are used.
        favourites.clickMenuItem(0, 0);  // edit: a new alias
        answer("Trains");
        assertTrue(AppHarness.waitFor(() -> "Trains".equals(Store.str(stored, "alias")), 5000));
        favourites.clickMenuItem(0, 1);  // delete
        assertTrue(AppHarness.waitFor(() -> platform.store.favourites.isEmpty(), 5000));

        // Home is set in code rather than through the UI; the platform must store it under the
        // alias "Home".
        RouteCheckpoint home = new RouteCheckpoint();
        home.address = "1 Gower Street, London";
        home.lat = 51.52;
        home.lng = -0.13;
        FavoritesManager.getInstance().setDefaultHomeAddressFromCheckpoint(home, null);
        assertTrue(AppHarness.waitFor(() -> platform.store.favourites.size() == 1, 5000));
        assertEquals("Home", Store.str(platform.store.favourites.values().iterator().next(), "alias"));
    }

    @Test
    public void profileIsSavedAnEmptyNameIsRefusedAndLogoutReturnsToLogin() {
        Platform platform = AppHarness.platform();
        Activity main = AppHarness.logIn("pat@example.com", "secret1");
        AppHarness.menu(main, "My Profile");
        View profile = AppHarness.shown(main, ProfileDialogFragment.class).getView();
        TextInputView name = profile.findViewById(R.id.nameInput);
        // The baseline lets the check below prove that the refused save sent no PUT.
        long puts = count(platform, "PUT /v1/client/client/");
        name.editText.setText("");
        profile.findViewById(R.id.saveButton).performClick();
        assertEquals("Required", name.editText.getError().toString());
        // The condition is never true, so this just waits the full 300 ms, giving a wrongly sent
        // request time to reach the log.
        AppHarness.waitFor(() -> false, 300);
        assertEquals(puts, count(platform, "PUT /v1/client/client/"));

        name.editText.setText("Pat Jones");
        ((TextInputView) profile.findViewById(R.id.phoneInput)).editText.setText("+447700900222");
        profile.findViewById(R.id.saveButton).performClick();
        // First the platform record is checked, then the app's own client once the response has
        // updated it.
        assertTrue(AppHarness.waitFor(() -> "Pat Jones".equals(Store.str(client(platform, "pat@example.com"), "name")), 5000));
        assertEquals("+447700900222", Store.str(client(platform, "pat@example.com"), "mobile_number"));
        assertTrue(AppHarness.waitFor(() -> "Pat Jones".equals(AccountManager.getInstance().client.name), 5000));

        platform.registerClient("taken@example.com", "secret2");  // the platform refuses an e-mail in use: its message shows
        ((TextInputView) profile.findViewById(R.id.emailInput)).editText.setText("taken@example.com");
        profile.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.dialogText().contains("This e-mail address is already registered"), 5000));
        // The refused change leaves the stored e-mail as it was, so looking the client up by the
        // old address still works.
        assertEquals("pat@example.com", Store.str(client(platform, "pat@example.com"), "email"));

        ((SimpleTopBar) profile.findViewById(R.id.topBar)).self.rightText.performClick();  // log out
        // Exactly one logout request is expected, and the stored credentials are cleared.
        assertTrue(AppHarness.waitFor(() -> count(platform, "POST /v1/client/logout") == 1, 5000));
        assertNull(AccountManager.getInstance().loginCredentials);
        assertEquals(LoginActivity.class, AppHarness.follow(main).getClass());
    }

    @Test
    public void settingsChangeTheStoredDefaultsAndTheClient() {
        Platform platform = AppHarness.platform();
        // With two languages listed, row 1 of the picker is "fr".
        platform.store.config.getAsJsonObject("localization").add("availableLanguages", Store.arr("en", "fr"));
        Activity main = AppHarness.logIn("sam@example.com", "secret1");
        AppHarness.menu(main, "Settings");
        View settings = AppHarness.shown(main, SimpleSettingsDialogFragment.class).getView();

        settings.findViewById(R.id.languageLabel).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 0);
        assertTrue(AppHarness.waitFor(() -> DefaultsManager.getLanguage() != null && "fr".equals(DefaultsManager.getLanguage().shortName), 5000));

        CheckBox tracking = settings.findViewById(R.id.trackingCheckbox);
        tracking.performClick();
        // Compares with the box's state after the click rather than a fixed value, so the test
        // holds whatever the starting state; a missing entry reads as true.
        assertTrue(AppHarness.waitFor(() -> DefaultsManager.readBoolFromFile("CSAutoTracking", true) == tracking.isChecked(), 5000));

        CheckBox invoices = settings.findViewById(R.id.automaticInvoicesCheckbox), live = settings.findViewById(R.id.liveNotificationsCheckbox);
        invoices.performClick();
        live.performClick();
        // auto_email is 1 when invoices are checked; disable_notifications is the inverse of the
        // live box, so a checked live box gives 0 and an unchecked one 1.
        int autoEmail = invoices.isChecked() ? 1 : 0, disabled = live.isChecked() ? 0 : 1;
        // The default -1 means a field the platform never received can never match.
        assertTrue(AppHarness.waitFor(() -> Store.num(client(platform, "sam@example.com"), "auto_email", -1) == autoEmail
                && Store.num(client(platform, "sam@example.com"), "disable_notifications", -1) == disabled, 5000));
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().client.auto_email == autoEmail
                && AccountManager.getInstance().client.disable_notifications == disabled, 5000));
    }

    @Test
    public void referralCodeIsShownAndCopiedAndAnInvitationIsSent() {
        Platform platform = AppHarness.platform();
        Activity main = AppHarness.logIn("rita@example.com", "secret1");
        AppHarness.menu(main, "Referral");
        View referral = AppHarness.shown(main, SimpleReferralDialogFragment.class).getView();
        // The code shown on the label must equal the one the platform assigned to this client.
        String code = Store.str(client(platform, "rita@example.com"), "referral_code");
        assertEquals(code, str(referral, R.id.codeLabel));
        // Tapping the code container copies it to the system clipboard, which is read back below.
        referral.findViewById(R.id.codeContainer).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        referral.findViewById(R.id.bottomButton).performClick();
        // A text with no valid address must send nothing; after the 300 ms wait the sent list is
        // still empty.
        answer("not-an-address");
        AppHarness.waitFor(() -> false, 300);
        assertTrue(platform.store.sentEmails.isEmpty());

        referral.findViewById(R.id.bottomButton).performClick();
        answer("friend@example.com");
        assertTrue(AppHarness.waitFor(() -> platform.store.sentEmails.size() == 1, 5000));
        JsonObject sent = platform.store.sentEmails.get(0);
        assertEquals("referral_invite", Store.str(sent, "template_name"));
        // Recipients are keys of the "to" object, so the check is on the key.
        assertTrue(sent.getAsJsonObject("to").has("friend@example.com"));
    }

    @Test
    public void contactShowsTheCompanyTheTermsAndStartsAnEmail() {
        Platform platform = AppHarness.platform();
        Activity main = AppHarness.logIn("cora@example.com", "secret1");
        AppHarness.menu(main, "Contact");
        View contact = AppHarness.shown(main, SimpleContactDialogFragment.class).getView();
        // Name, address and phone come from the platform's company data, and the phone is matched
        // with contains because the label may add other text.
        assertEquals("Student Cab", str(contact, R.id.companyName));
        assertEquals("1 Gower Street, London", str(contact, R.id.address));
        assertTrue(str(contact, R.id.phone).contains("+442079460000"));

        contact.findViewById(R.id.email).performClick();
        // The e-mail tap starts an activity; the intent is read from the shadow rather than
        // actually opening a mail app.
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:bookings@studentcab.example", email.getDataString());

        contact.findViewById(R.id.termsAndConditions).performClick();
        driver.insoftdev.androidpassenger.userInterface.views.SimpleWebViewDialogFragment terms =
                AppHarness.shown(main, driver.insoftdev.androidpassenger.userInterface.views.SimpleWebViewDialogFragment.class);
        // The web view dialog gets the platform's terms HTML as its load string.
        assertEquals(platform.store.termsContent, terms.htmlStringToLoad);
    }

    @Test
    public void moboKeyReportsNoDeviceThenConnectsLocksAndUnlocks() {
        Activity main = AppHarness.logIn("milo@example.com", "secret1");
        // The fragment is shown directly because this user's menu does not offer the entry.
        new MoboKeyDialogFragment().show();  // the menu offers it to company 248 only
        View mobo = AppHarness.shown(main, MoboKeyDialogFragment.class).getView();
        ListView log = mobo.findViewById(R.id.messagesListView);
        mobo.findViewById(R.id.btnConnect).performClick();
        // With no device registered, connecting adds exactly one message.
        assertTrue(AppHarness.waitFor(() -> log.getAdapter().getCount() == 1, 5000));
        assertEquals("No devices found", log.getAdapter().getItem(0));
        mobo.findViewById(R.id.btnLock).performClick();  // no connection: the library refuses, the code reports it
        // The newest message sits at index 0, so "Exception" replaces "No devices found" there.
        assertTrue(AppHarness.waitFor(() -> "Exception".equals(log.getAdapter().getItem(0)), 5000));

        // Registers a Bluetooth device with the library's static device list; it is cleared at the
        // end so later tests start with none.
        ScanMoboKey.addDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        mobo.findViewById(R.id.btnConnect).performClick();
        AppHarness.waitFor(() -> false, 300);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        AppHarness.waitFor(() -> false, 300);
        mobo.findViewById(R.id.btnLock).performClick();
        mobo.findViewById(R.id.btnUnlock).performClick();
        AppHarness.waitFor(() -> false, 300);
        assertEquals("Unlocked", log.getAdapter().getItem(0));  // newest first
        assertEquals("Locked", log.getAdapter().getItem(1));
        assertEquals("Connected", log.getAdapter().getItem(2));
        // Eight messages, newest first: Unlocked, Locked, Connected, two more, then the
        // found-device list at 5, "Exception" at 6 and "No devices found" at 7.
        assertEquals("Found Devices: \n00:11:22:33:44:55", log.getAdapter().getItem(5));
        assertEquals(8, log.getAdapter().getCount());
        ScanMoboKey.clearDevices();
    }
}
