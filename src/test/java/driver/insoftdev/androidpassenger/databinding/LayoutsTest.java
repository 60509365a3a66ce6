/*
 * Inflates every generated ViewBinding class through its static inflate(LayoutInflater) and
 * collects each failure rather than stopping at the first. Each source file name in the
 * databinding folder gives a class name, and a thrown exception or a null root records that file.
 * The single assertion prints every failure and also requires exactly 92 binding files, so adding
 * or removing a layout means changing that count.
 */
package driver.insoftdev.androidpassenger.databinding;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.insoftdev.androidpassenger.AppHarness;

/** Every layout inflates and binds through its binding class (a missing or mistyped view fails bind()). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesAndBinds() throws Exception {
        LayoutInflater inflater = AppHarness.launch().getLayoutInflater(); // the app's views inflate inside its activity
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // root; otherwise list returns null and the loop throws.
        String[] names = new File("src/main/java/driver/insoftdev/androidpassenger/databinding").list();
        for (String name : names) {
            Class<?> binding = Class.forName("driver.insoftdev.androidpassenger.databinding." + name.replace(".java", ""));
            try {
                ViewBinding bound = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                if (bound.getRoot() == null) failed.add(name);
            } catch (Exception e) {
                // Reflection wraps the binding's own exception, so its cause names the real
                // failure, such as a missing view.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                failed.add(name + ": " + cause);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty() && names.length == 92);
    }
}
