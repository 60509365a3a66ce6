package driver.insoftdev.androidpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.userInterface.activities.LoginActivity;
import driver.insoftdev.androidpassenger.userInterface.activities.SimpleMainActivity;

/** J2: log in with e-mail and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void registeredClientLogsInToTheMainScreen() {
        AppHarness.platform().registerClient("ann@example.com", "secret1");
        Activity login = AppHarness.launch();
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.usernameField)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.passwordField)).setText("secret1");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().isLogged(), 10000));
        Activity main = AppHarness.follow(login);
        assertEquals(SimpleMainActivity.class, main.getClass());
    }

    @Test
    public void secondLoginInSameJvm() {
        Activity main = AppHarness.logIn("bob@example.com", "secret2");
        assertEquals(SimpleMainActivity.class, main.getClass());
        assertEquals("bob@example.com", AccountManager.getInstance().loginCredentials.username);
    }
}
