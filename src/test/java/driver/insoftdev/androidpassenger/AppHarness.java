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
    /**
     * Started on first use and kept for the rest of the JVM, so every test talks to the same
     * platform and the same store.
     */
    private static Platform platform;

    private AppHarness() { }

    /** Starts the platform stand-in once per JVM and points the app's settings at it. */
    public static Platform platform() {
        if (platform == null) platform = Platform.start();
        // Written on every call, not only after the start, so both server URLs point at this
        // platform whatever they held before.
        Config.CSServerLiveURL = platform.baseUrl();
        Config.CSServerTestURL = platform.baseUrl();
        return platform;
    }

    /** Installs the manifest's content providers (Robolectric does not) and launches the launcher activity. */
    public static Activity launch() {
        platform();
        AccountManager.getInstance().cleanLoginDetails(); // a new process: nobody logged in memory

        // Android creates providers before any activity, so these are set up before the activity
        // is built. The authorities are the manifest's own.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "driver.insoftdev.androidpassenger.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "driver.insoftdev.androidpassenger.com.squareup.picasso");
        // the app's own bound service: Android creates it on bindService, Robolectric hands over what it is given
        ApplicationService service = Robolectric.buildService(ApplicationService.class).create().get();
        // Registered before the launch, so the activity's bindService receives the binder of this
        // one service instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ApplicationService.class), service.onBind(new Intent()));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity first = Robolectric.buildActivity(SimpleMainActivity.class, launcher).setup().get();
        // The wait's result is not checked. If nothing starts within 10 s, follow returns the
        // launcher itself.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null, 10000); // the config answer may be slow
        return follow(first);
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

    /** Taps the side-menu entry with this title on the main screen, as a person would. */
    public static void menu(Activity main, String title) {
        android.widget.ListView list = main.findViewById(R.id.listView);
        // Each row gets a fresh cell from the adapter. Its label decides the match, and that cell
        // is what the click carries.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View cell = list.getAdapter().getView(i, null, list);
            if (((android.widget.TextView) cell.findViewById(R.id.label)).getText().toString().equals(title)) {
                list.performItemClick(cell, i, 0);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Waits until the dialog fragment of this class is shown with its view, and returns it. */
    public static <T extends androidx.fragment.app.Fragment> T shown(Activity activity, Class<T> cls) {
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager();
        // Looked up by the class's simple name as the tag. It counts as shown only once its view
        // exists.
        if (!waitFor(() -> fm.findFragmentByTag(cls.getSimpleName()) != null && fm.findFragmentByTag(cls.getSimpleName()).getView() != null, 5000)) {
            throw new AssertionError(cls.getSimpleName() + " not shown");
        }
        return cls.cast(fm.findFragmentByTag(cls.getSimpleName()));
    }

    /** Runs the main looper until the condition holds or the time is up; tells whether it holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // Wall-clock time: idle() runs what is due without moving Robolectric's clock, and the 10
        // ms sleep lets background threads answer. The condition is checked at least once, even
        // for 0 ms. With an always-false condition this is a plain pause that keeps the looper
        // running.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
        }
    }

    /** Every view under the given roots, depth first (to find what a screen or a dialog shows). */
    public static java.util.List<android.view.View> views(android.view.View... roots) {
        java.util.List<android.view.View> out = new java.util.ArrayList<>();
        // Pre-order: each root, then its children. Hidden views are included.
        for (android.view.View v : roots) {
            out.add(v);
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) out.addAll(views(g.getChildAt(i)));
            }
        }
        return out;
    }

    /** The windows of the dialogs showing now, oldest first. */
    public static android.view.View[] dialogs() {
        // Robolectric keeps dismissed dialogs in this list, hence the isShowing filter.
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing)
                .map(d -> d.getWindow().getDecorView()).toArray(android.view.View[]::new);
    }

    /** The texts the showing dialogs show, one per line. */
    public static String dialogText() {
        StringBuilder b = new StringBuilder();
        for (android.view.View v : views(dialogs())) {
            if (v instanceof android.widget.TextView) b.append(((android.widget.TextView) v).getText()).append('\n');
        }
        return b.toString();
    }

    /** Follows the activities that {@code from} starts, as Android would, and returns the one on top. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Activity top = from;
        // A short pause, so an activity started from a posted task is recorded before the loop
        // reads it.
        waitFor(() -> false, 300);
        Intent next;
        // getNextStartedActivity consumes the intent. The chain is followed until the top activity
        // starts nothing, and earlier activities are left running.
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
