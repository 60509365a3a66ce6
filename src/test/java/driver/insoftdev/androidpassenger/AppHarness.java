package driver.insoftdev.androidpassenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.service.ApplicationService;
import driver.insoftdev.androidpassenger.userInterface.activities.SimpleMainActivity;
import platformstandin.Platform;

/** The host's part for the start and the tests: the platform stand-in, the manifest's providers, the launcher. */
public final class AppHarness {
    private static Platform platform;

    private AppHarness() { }

    /** Starts the platform stand-in once per JVM and points the app's settings at it. */
    public static Platform platform() {
        if (platform == null) platform = Platform.start();
        Config.CSServerLiveURL = platform.baseUrl();
        Config.CSServerTestURL = platform.baseUrl();
        return platform;
    }

    /** Installs the manifest's content providers (Robolectric does not) and launches the launcher activity. */
    public static Activity launch() {
        platform();
        AccountManager.getInstance().cleanLoginDetails(); // a new process: nobody logged in memory

        Robolectric.setupContentProvider(FirebaseInitProvider.class, "driver.insoftdev.androidpassenger.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "driver.insoftdev.androidpassenger.com.squareup.picasso");
        // the app's own bound service: Android creates it on bindService, Robolectric hands over what it is given
        ApplicationService service = Robolectric.buildService(ApplicationService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ApplicationService.class), service.onBind(new Intent()));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(Robolectric.buildActivity(SimpleMainActivity.class, launcher).setup().get());
    }

    /** Registers a client on the platform stand-in, logs in on the login screen as a person would, returns the main screen. */
    public static Activity logIn(String email, String password) {
        platform().registerClient(email, password);
        Activity login = launch();
        ((EditText) login.findViewById(R.id.usernameField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        if (!waitFor(() -> AccountManager.getInstance().isLogged(), 10000)) throw new AssertionError("login failed");
        return follow(login);
    }

    /** Runs the main looper until the condition holds or the time is up; tells whether it holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
        }
    }

    /** Follows the activities that {@code from} starts, as Android would, and returns the one on top. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Activity top = from;
        waitFor(() -> false, 300);
        Intent next;
        while ((next = shadowOf(top).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue; // an outside app's screen (browser, settings, dialer)
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                top = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            waitFor(() -> false, 300);
        }
        return top;
    }
}
