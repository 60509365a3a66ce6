/*
 * Exercises the account flows on real screens through Robolectric: choosing a company,
 * registering, confirming an account by code, recovering a password, the version, tutorial and
 * notice prompts after login, and switching companies. Each test drives the views and then checks
 * two things: what the screen shows, and what reached the platform object from AppHarness. That
 * object holds a store of config, clients, codes and notices, and a log of requests written as
 * method, path and status. Tests change the store's config freely, because restoreSeed swaps in a
 * deep copy taken before the test ran and resets the notice and the generic-build flag. The
 * helpers search every shown dialog and treat the last match as the newest one.
 */
package driver.insoftdev.androidpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.userInterface.activities.SimpleMainActivity;
import driver.insoftdev.androidpassenger.userInterface.profile.RegisterDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.profile.TutorialDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.DigiTextField;
import driver.insoftdev.androidpassenger.userInterface.views.TextInputView;
import platformstandin.Platform;
import platformstandin.Store;

/** Company and config, register, confirm account, forgot password, tutorial/notice/version, switch company. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit builds a fresh instance for each test, so this field and seedConfig below are read
     * again before every test. The copy is therefore taken before that test's own edits.
     */
    private final Platform platform = AppHarness.platform();
    private final JsonObject seedConfig = platform.store.config.deepCopy();

    @After
    public void restoreSeed() {
        // The whole config object is swapped back rather than each edit undone. Because seedConfig
        // is a deep copy, edits made through passengerApp() or the backoffice object never reached
        // it.
        platform.store.config = seedConfig;
        // One test seeds a notice. Clearing it keeps the notice from showing after the next test's
        // login.
        platform.store.notice = null;
        // This flag is static and set by the company test. Without the reset, the following tests
        // would launch in the generic build.
        Config.CSGeneric = false;
    }

    /**
     * Returns the live object inside the current config, so a test's additions take effect at once
     * and vanish when restoreSeed swaps the config back.
     */
    private JsonObject passengerApp() { return platform.store.config.getAsJsonObject("passengerApplication"); }

    /**
     * Gathers the views of all dialogs AppHarness reports and keeps those with this id, in the
     * order the dialogs come. Callers take the last element as the most recently opened dialog.
     */
    private static List<View> dialogViews(int id) {
        return AppHarness.views(AppHarness.dialogs()).stream().filter(v -> v.getId() == id).collect(Collectors.toList());
    }

    /**
     * The list is clicked with a null view, so only the adapter position matters. Index 0 is the
     * first row of the newest list dialog.
     */
    private static void pickInNewestList(int index) {
        List<View> lists = dialogViews(R.id.listView);
        ListView list = (ListView) lists.get(lists.size() - 1);
        list.performItemClick(null, index, 0);
    }

    /**
     * Matches on a prefix of a log line. For example, "POST /v1/client/logout -> 200" matches the
     * logout call only if it returned 200, while "POST /v1/client/client " with its trailing space
     * matches any create call whatever its status.
     */
    private boolean sent(String request) { return platform.requestLog.stream().anyMatch(l -> l.startsWith(request)); }

    @Test
    public void savedCompanyLoadsItsConfigAndTheServerSwitchIsRemembered() {
        Config.CSGeneric = true; // the build that lets the passenger name a company
        Activity login = AppHarness.launch();
        Config.CSServerTestURL = "http://localhost:" + platform.httpPort() + "/"; // the test environment's address
        EditText company = login.findViewById(R.id.companyField);
        // Before any save, the field shows the company seeded into the store.
        assertEquals("studentcab", company.getText().toString());
        company.setText("nightcab");
        login.findViewById(R.id.companySaveButton).performClick();
        // The save fetches that company's config. The wait ends only when its name has been
        // applied to AppSettings, and the colour check then confirms the same config also set the
        // controls colour.
        assertTrue(AppHarness.waitFor(() -> "Night Cab".equals(AppSettings.getInstance().CSCompanyName), 10000));
        assertEquals(Color.parseColor("#2E7D32"), ColorManager.controlsColor);
        // Once a company is saved, its save button is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.companySaveButton).getVisibility());

        // The server toggle is read after CSServerTestURL was set above, so the test address is
        // the one the switch moves to.
        login.findViewById(R.id.toggleServer).performClick();
        // The condition never holds, so this wait just gives the toggle's work its 300 before the
        // checks.
        AppHarness.waitFor(() -> false, 300);
        // The chosen environment is written to a file. This is what lets the next launch reuse it.
        assertEquals("test", DefaultsManager.readStringFromFile("CSLastEnvironment"));
        assertEquals("http://localhost:" + platform.httpPort() + "/", AppSettings.baseURL());

        Activity again = AppHarness.launch(); // the next start names the saved company
        assertEquals("nightcab", ((EditText) again.findViewById(R.id.companyField)).getText().toString());
        // The company id comes from the saved value, not only from the text field.
        assertEquals("nightcab", AppSettings.getCSCompanyID());
    }

    /**
     * Opens the sign-up form and finds the fragment by its tag once it is attached. The returned
     * fragment's view is the form the fill helper types into.
     */
    private RegisterDialogFragment openRegisterForm(Activity login) {
        login.findViewById(R.id.registerButton).performClick();
        AppHarness.waitFor(() -> ((AppCompatActivity) login).getSupportFragmentManager()
                .findFragmentByTag("RegisterDialogFragment") != null, 10000);
        return (RegisterDialogFragment) ((AppCompatActivity) login).getSupportFragmentManager().findFragmentByTag("RegisterDialogFragment");
    }

    /**
     * The phone number is fixed, and the password is typed twice so the retype check passes. The
     * final click submits, so every field must be set before it.
     */
    private static void fill(View form, String name, String email, String password) {
        ((TextInputView) form.findViewById(R.id.nameInput)).editText.setText(name);
        ((EditText) form.findViewById(R.id.phoneEditText)).setText("7700900123");
        ((TextInputView) form.findViewById(R.id.emailInput)).editText.setText(email);
        ((TextInputView) form.findViewById(R.id.passwordInput)).editText.setText(password);
        ((TextInputView) form.findViewById(R.id.retypePasswordInput)).editText.setText(password);
        form.findViewById(R.id.registerButton).performClick();
    }

    /** Registers through the form with e-mail confirmation on; returns the new client's record once the confirmation step shows. */
    private JsonObject register(String email) {
        // Confirmation is switched on in the backoffice config before the launch, so the app reads
        // it as it starts. restoreSeed undoes it after the test.
        platform.store.config.getAsJsonObject("backofficeApplication").addProperty("enableEmailConfirmation", 1);
        View form = openRegisterForm(AppHarness.launch()).getView();
        fill(form, "Cara Lee", email, "secret9");
        // The confirmation step is recognised by its e-mail button appearing in a dialog.
        // Registration has then been accepted.
        assertTrue(AppHarness.waitFor(() -> !dialogViews(R.id.emailButton).isEmpty(), 10000));
        // Returns the record the store keeps for this e-mail, or null if the platform created no
        // client for it.
        return platform.store.clientByEmail(email);
    }

    @Test
    public void registerFormCreatesTheClientAndTheConfirmationFollows() {
        JsonObject client = register("cara@example.com");
        assertNotNull(client);
        assertEquals("Cara Lee", Store.str(client, "name"));
        // The default of -1 separates a missing field from a real 0, so only an explicit
        // unconfirmed flag passes.
        assertEquals(0, (int) Store.num(client, "confirmed", -1));
        assertTrue(AppHarness.dialogText().toLowerCase().contains("verify account"));
    }

    @Test
    public void emptyRequiredFieldIsWarnedAndNothingSent() {
        View form = openRegisterForm(AppHarness.launch()).getView();
        // Only the request log entries added after this index are searched, so requests made while
        // launching do not count.
        int before = platform.requestLog.size();
        fill(form, "", "dee@example.com", "secret9");
        AppHarness.waitFor(() -> false, 300);
        // The empty name is flagged on the field itself, and nothing reaches the create-client
        // endpoint.
        assertEquals("Required", String.valueOf(((TextInputView) form.findViewById(R.id.nameInput)).editText.getError()));
        assertFalse(platform.requestLog.subList(before, platform.requestLog.size()).stream().anyMatch(l -> l.startsWith("POST /v1/client/client ")));
        assertEquals(null, platform.store.clientByEmail("dee@example.com"));
    }

    @Test
    public void businessSignUpWarnsAnEmptyCostCentreThenRegistersWithThePickedClientType() {
        View form = openRegisterForm(AppHarness.launch()).getView();
        // The business tab has no id used here, so it is found by its visible text.
        AppHarness.views(form).stream().filter(v -> v instanceof TextView && "BUSINESS".equals(((TextView) v).getText().toString()))
                .findFirst().get().performClick();
        // Validating with an empty identifier only marks that field as required.
        form.findViewById(R.id.corporateValidateButton).performClick();
        assertEquals("Required", String.valueOf(((TextInputView) form.findViewById(R.id.corporateIdentifierInput)).editText.getError()));
        ((TextInputView) form.findViewById(R.id.corporateIdentifierInput)).editText.setText("CAMPUS");
        ((TextInputView) form.findViewById(R.id.corporateEmailInput)).editText.setText("kit@campus.example");
        // With an identifier and an e-mail filled in, validation is sent again, and the
        // cost-centre field becomes visible once the account is accepted.
        form.findViewById(R.id.corporateValidateButton).performClick();
        TextInputView costCentre = form.findViewById(R.id.costCenterInput);
        assertTrue(AppHarness.waitFor(() -> costCentre.getVisibility() == View.VISIBLE, 10000));

        // A new start index is taken, so the no-request check covers only this submit, which an
        // empty cost centre must block.
        int before = platform.requestLog.size();
        fill(form, "Kit Moss", "kit@campus.example", "secret8");
        AppHarness.waitFor(() -> false, 300);
        assertEquals("Required", String.valueOf(costCentre.editText.getError()));
        assertFalse(platform.requestLog.subList(before, platform.requestLog.size()).stream().anyMatch(l -> l.startsWith("POST /v1/client/client ")));

        // Tapping the cost-centre field opens a list dialog. pickInNewestList then chooses in that
        // dialog, not in an older one.
        costCentre.editText.performClick();
        pickInNewestList(1); // Student
        // The form keeps the values typed by fill, so a second click on register is enough to
        // submit.
        form.findViewById(R.id.registerButton).performClick();
        assertTrue(AppHarness.waitFor(() -> platform.store.clientByEmail("kit@campus.example") != null, 10000));
        JsonObject client = platform.store.clientByEmail("kit@campus.example");
        assertEquals("student", Store.str(client, "account_client_type"));
        // The new client is tied to the account the "CAMPUS" identifier matched. In the seeded
        // store that account has id 1.
        assertEquals(1, (int) Store.num(client, "id_account", 0));
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().isLogged(), 10000)); // the login that follows
    }

    /**
     * Clears the digit field, then puts one character of the code in each box, in order. A code
     * longer than the number of boxes would run past the list.
     */
    private static void typeCode(String code) {
        DigiTextField digits = (DigiTextField) dialogViews(R.id.digiInputView).get(0);
        digits.clear();
        for (int i = 0; i < code.length(); i++) digits.getFields().get(i).setText(code.substring(i, i + 1));
    }

    @Test
    public void issuedCodeConfirmsTheAccountAndAWrongOneIsRefused() {
        JsonObject client = register("finn@example.com");
        int id = (int) Store.num(client, "id", 0);
        // Tapping the e-mail button asks the platform to issue a code. The wait below ends once
        // the store holds a code for this client's id.
        dialogViews(R.id.emailButton).get(0).performClick();
        assertTrue(AppHarness.waitFor(() -> platform.store.confirmationCodes.containsKey(id), 10000));
        String code = platform.store.confirmationCodes.get(id);

        // Picks a code sure to differ from the issued one: "1111" if the issued code is "0000",
        // otherwise "0000".
        typeCode(code.equals("0000") ? "1111" : "0000");
        // The refusal is seen in the request log as a 408 from the confirm endpoint for this
        // client's id.
        assertTrue(AppHarness.waitFor(() -> sent("POST /v1/client/client/confirm/" + id + " -> 408"), 10000));
        AppHarness.waitFor(() -> false, 300);
        DigiTextField digits = (DigiTextField) dialogViews(R.id.digiInputView).get(0);
        // A wrong code turns the first digit box to the fail colour, and the client stays
        // unconfirmed.
        assertEquals(ColorManager.failColor, digits.getFields().get(0).getCurrentTextColor());
        assertEquals(0, (int) Store.num(client, "confirmed", -1));

        // Typing the real code confirms the account and logs the client in, with no further tap.
        typeCode(code);
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().isLogged(), 10000));
        assertEquals(1, (int) Store.num(client, "confirmed", -1));
        assertTrue(AppHarness.dialogText().toLowerCase().contains("your account has been confirmed"));
    }

    /**
     * Opens a new recovery dialog each time, types into the last EditText of all shown dialogs,
     * and taps the last confirm label. Because the dialog just opened is the newest, both lookups
     * land on it.
     */
    private static void askToRecover(Activity login, String email) {
        login.findViewById(R.id.forgotPasswordLabel).performClick();
        List<View> fields = AppHarness.views(AppHarness.dialogs()).stream().filter(v -> v instanceof EditText).collect(Collectors.toList());
        ((EditText) fields.get(fields.size() - 1)).setText(email);
        List<View> confirms = dialogViews(R.id.confirmTextView);
        confirms.get(confirms.size() - 1).performClick();
    }

    @Test
    public void forgotPasswordSendsTheEmailRefusesAMalformedOneAndShowsTheServersRefusal() {
        platform.registerClient("gil@example.com", "secret5");
        Activity login = AppHarness.launch();
        // A malformed address is refused on the device, so the store records no recovery request.
        askToRecover(login, "gil-at-example");
        AppHarness.waitFor(() -> false, 300);
        assertTrue(AppHarness.dialogText().toLowerCase().contains("enter a valid email address"));
        assertTrue(platform.store.recoverPasswordRequests.isEmpty());

        askToRecover(login, "gil@example.com");
        // A valid address reaches the platform, which stores the request with the e-mail it
        // received.
        assertTrue(AppHarness.waitFor(() -> !platform.store.recoverPasswordRequests.isEmpty(), 10000));
        assertEquals("gil@example.com", Store.str(platform.store.recoverPasswordRequests.get(0), "email"));
        assertTrue(AppHarness.waitFor(() -> AppHarness.dialogText().toLowerCase().contains("an email has been sent"), 10000));

        // For an e-mail with no client, the platform's own refusal text is shown as it stands.
        askToRecover(login, "nobody@example.com");
        assertTrue(AppHarness.waitFor(() -> AppHarness.dialogText().contains("No client is registered with this e-mail address"), 10000));
    }

    @Test
    public void newerVersionDialogThenTutorialAndNoticeAfterLogin() {
        // An android production version with its message is added. The app shows that message
        // before the login completes.
        passengerApp().add("passengerProduction", Store.obj("android", Store.obj("version", "99.0", "message", "Version 99.0 is out")));
        passengerApp().addProperty("tutorialEnabled", 1);
        passengerApp().add("tutorialPages", Store.arr(
                Store.obj("title", "Book in seconds", "message", "Pick a pickup and a drop-off", "image", "", "backgroundColor", "#FFFFFF", "textColor", "#000000"),
                Store.obj("title", "Track your driver", "message", "See the car on the map", "image", "", "backgroundColor", "#FFFFFF", "textColor", "#000000")));
        // The notice is set before launching; restoreSeed clears it after the test.
        platform.store.notice = Store.obj("title", "Road works", "message", "Gower Street is closed this week");
        platform.registerClient("hal@example.com", "secret6");
        Activity login = AppHarness.launch();
        ((EditText) login.findViewById(R.id.usernameField)).setText("hal@example.com");
        ((EditText) login.findViewById(R.id.passwordField)).setText("secret6");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.dialogText().contains("Version 99.0 is out"), 10000));
        // The login is held while the version dialog is open. Skipping it lets the login finish.
        assertFalse(AccountManager.getInstance().isLogged());
        dialogViews(R.id.skipButton).get(0).performClick();
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().isLogged(), 10000));

        // Moves on to the screen the login started, which must be the main screen. That screen
        // opens the tutorial fragment using the pages set above.
        Activity main = AppHarness.follow(login);
        assertEquals(SimpleMainActivity.class, main.getClass());
        Fragment tutorial = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("TutorialDialogFragment");
        assertTrue(tutorial instanceof TutorialDialogFragment);
        assertTrue(AppHarness.waitFor(() -> AppHarness.views(tutorial.getView()).stream()
                .anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Book in seconds")), 3000));
        // The notice text appears in a dialog too, alongside the tutorial.
        assertTrue(AppHarness.dialogText().contains("Gower Street is closed this week"));
    }

    @Test
    public void clientOfTwoCompaniesPicksOneAndSwitchesToTheOther() {
        // A client linked to two companies gets a company list during login, before it is logged
        // in.
        platform.registerClient("ida@example.com", "secret7").add("companies", Store.arr("studentcab", "nightcab"));
        Activity login = AppHarness.launch();
        ((EditText) login.findViewById(R.id.usernameField)).setText("ida@example.com");
        ((EditText) login.findViewById(R.id.passwordField)).setText("secret7");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.dialogText().contains("Night Cab"), 10000)); // which site?
        pickInNewestList(0); // Student Cab
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().isLogged(), 10000));
        Activity main = AppHarness.follow(login);
        // The picked company becomes the one the app uses.
        assertEquals("studentcab", AppSettings.getCSCompanyID());

        // The main screen shows the current company's name in capitals. Tapping that label opens a
        // list of the client's other companies.
        TextView site = (TextView) AppHarness.views(main.getWindow().getDecorView()).stream()
                .filter(v -> v instanceof TextView && "STUDENT CAB".equals(((TextView) v).getText().toString())).findFirst().get();
        site.performClick();
        pickInNewestList(0); // the other company: Night Cab
        // Switching logs out from the old company, shown by the 200 logout in the log, and logs in
        // again under the new one. The wait ends only when both the credentials and the settings
        // name the new company.
        assertTrue(AppHarness.waitFor(() -> "nightcab".equals(AccountManager.getInstance().loginCredentials.company)
                && "Night Cab".equals(AppSettings.getInstance().CSCompanyName), 10000));
        assertEquals("nightcab", AppSettings.getCSCompanyID());
        assertTrue(sent("POST /v1/client/logout -> 200"));
        assertTrue(AccountManager.getInstance().isLogged());
        Intent last = shadowOf(main).getNextStartedActivity(); // the main screen again, under the new company
        assertEquals(SimpleMainActivity.class.getName(), last.getComponent().getClassName());
    }
}
