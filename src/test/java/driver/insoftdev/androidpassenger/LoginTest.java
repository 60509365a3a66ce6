/*
 * Drives the passenger app's login flows under Robolectric. AppHarness launches screens, and the
 * Platform object records each request and holds the config and the registered clients. Each test
 * fills fields, clicks or feeds an intent, and then waits with AppHarness.waitFor until
 * AccountManager reports a login or a dialog shows the expected text. Afterwards it checks the
 * request log and the stored records. logins() counts login POSTs, so a count taken before a step
 * and one taken after show how many logins that step sent.
 */
package driver.insoftdev.androidpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.github.ajalt.reprint.core.Reprint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.userInterface.activities.LoginActivity;
import driver.insoftdev.androidpassenger.userInterface.activities.SimpleMainActivity;
import platformstandin.Platform;
import platformstandin.Store;

/** Log in with e-mail and password, the saved credentials, the company account, the fingerprint, Google. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Platform platform = AppHarness.platform();

    /**
     * Runs after every test because some tests switch fancyFingerprintLogin to fingerprint, set
     * enableGoogleLogin to 1 or register a Reprint test device. Without the reset, a later launch
     * could show the fingerprint screen or the Google button instead of the plain form.
     */
    @After
    public void resetDevice() {
        Reprint.resetTestDevice();
        platform.store.config.getAsJsonObject("passengerApplication").addProperty("fancyFingerprintLogin", "email");
        platform.store.config.getAsJsonObject("passengerApplication").addProperty("enableGoogleLogin", 0);
    }

    /**
     * Returns the same activity so a caller can chain it onto AppHarness.launch() and still read
     * that screen's fields afterwards. The click only starts the login, so callers wait for the
     * result themselves.
     */
    private static Activity typeAndLogIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.usernameField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /**
     * Matches by prefix, so whatever follows the path in a log line, such as a status, still
     * counts.
     */
    private long logins() {
        return platform.requestLog.stream().filter(l -> l.startsWith("POST /v1/client/login/client")).count();
    }

    @Test
    public void registeredClientLogsInAndTheNextStartUsesTheSavedCredentials() {
        platform.registerClient("ann@example.com", "secret1");
        Activity login = AppHarness.launch();
        assertTrue(login instanceof LoginActivity);
        typeAndLogIn(login, "ann@example.com", "secret1");
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().isLogged(), 10000));
        assertEquals(SimpleMainActivity.class, AppHarness.follow(login).getClass());

        // Taken before the second launch so the check below proves the restart sent exactly one
        // more login request, made from the saved credentials.
        long before = logins();
        Activity next = AppHarness.launch(); // a new start: the saved credentials log in without the login screen
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().isLogged(), 10000));
        assertEquals(SimpleMainActivity.class, next.getClass());
        assertEquals(before + 1, logins());
        assertEquals("ann@example.com", AccountManager.getInstance().loginCredentials.username);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        platform.registerClient("bob@example.com", "secret2");
        Activity login = typeAndLogIn(AppHarness.launch(), "bob@example.com", "wrong-one");
        // The server refuses the password, so the dialog carries the server's text. The test then
        // expects the password field to be emptied.
        assertTrue(AppHarness.waitFor(() -> AppHarness.dialogText().contains("Invalid e-mail or password"), 10000));
        assertFalse(AccountManager.getInstance().isLogged());
        assertEquals("", ((EditText) login.findViewById(R.id.passwordField)).getText().toString());
    }

    @Test
    public void emptyOrMalformedEmailIsRefusedWithoutARequest() {
        Activity login = typeAndLogIn(AppHarness.launch(), "", "secret");
        // The condition is never true, so this is a fixed 300 ms pause that lets the validation
        // dialog appear before its text is read. Both refusals happen before any request, which
        // the zero login count at the end confirms.
        AppHarness.waitFor(() -> false, 300);
        assertTrue(AppHarness.dialogText().toLowerCase().contains(login.getString(R.string.all_fields_are_required)));
        typeAndLogIn(login, "not-an-email", "secret");
        AppHarness.waitFor(() -> false, 300);
        assertTrue(AppHarness.dialogText().toLowerCase().contains(login.getString(R.string.email_invalid)));
        assertEquals(0, logins());
    }

    @Test
    public void companyAccountLinkFetchesTheCompanyTokenAndLogsIn() {
        AppHarness.launch();
        // The account description is JSON, Base64-encoded into the "login" extra of the intent
        // that starts the main screen. The app is expected to fetch the company token and log in
        // as that e-mail. The stored client then carries the business account type.
        String link = "{\"email\":\"staff@campus.example\",\"phone\":\"+447700900200\",\"name\":\"Eve Staff\",\"id_account\":1}";
        Intent intent = new Intent().putExtra("login", Base64.getEncoder().encodeToString(link.getBytes()));
        Activity main = Robolectric.buildActivity(SimpleMainActivity.class, intent).setup().get();
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().isLogged(), 10000));
        assertEquals("staff@campus.example", AccountManager.getInstance().client.email);
        assertTrue(platform.requestLog.contains("GET /v1/client/company_token -> 200"));
        assertEquals("business", Store.str(platform.store.clientByEmail("staff@campus.example"), "account_type"));
        assertTrue(main.findViewById(R.id.main_layout) != null);
    }

    @Test
    public void fingerprintMatchReLogsInWithTheSavedCredentials() {
        platform.store.config.getAsJsonObject("passengerApplication").addProperty("fancyFingerprintLogin", "fingerprint");
        AppHarness.logIn("cid@example.com", "secret3");
        // Registers a Reprint test device, so the start below shows the welcome-back container
        // instead of logging in straight away.
        Reprint.setTestDevice(true, true);
        long before = logins();
        Activity login = AppHarness.launch(); // the next start asks for the finger
        assertEquals(View.VISIBLE, login.findViewById(R.id.welcomeBackContainer).getVisibility());
        assertFalse(AccountManager.getInstance().isLogged());
        // A null test result is what this test treats as a matching finger. The app then logs in
        // with the credentials saved by AppHarness.logIn, adding exactly one login request.
        Reprint.setTestResult(null); // the finger matches
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().isLogged(), 10000));
        assertEquals(before + 1, logins());
        assertEquals(SimpleMainActivity.class, AppHarness.follow(login).getClass());
    }

    @Test
    public void googleSignInWithoutGoogleServiceTakesTheFailurePath() {
        platform.store.config.getAsJsonObject("passengerApplication").addProperty("enableGoogleLogin", 1);
        Activity login = AppHarness.launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.googleButton).getVisibility());
        login.findViewById(R.id.googleButton).performClick();
        // The button starts the sign-in screen for a result, and only the package of its class is
        // checked.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertTrue(signIn.getComponent().getClassName().startsWith("com.google.android.gms.auth.api.signin"));
        // no Google service answers here: the sign-in screen ends without an account
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        // A canceled result with no data must lead to the failed message within 3 seconds, with no
        // login request sent and no login.
        assertTrue(AppHarness.waitFor(() -> AppHarness.dialogText().toLowerCase().contains(login.getString(R.string.failed)), 3000));
        assertFalse(AccountManager.getInstance().isLogged());
        assertEquals(0, logins());
    }
}
