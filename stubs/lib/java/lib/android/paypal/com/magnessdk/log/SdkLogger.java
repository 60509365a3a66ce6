/*
 * Stand-in for the Magnes SDK's SdkLogger (lib.android.paypal.com.magnessdk.log), which no served
 * artifact contains. Not the real library: written from the app's calls in
 * lib/android/paypal/com/magnessdk/SdkUtils.java (SdkLogger.log(Class, int, Throwable)).
 */
package lib.android.paypal.com.magnessdk.log;

import android.util.Log;

/** Writes SDK problems to the Android log. */
public final class SdkLogger {

    private SdkLogger() {
    }

    /**
     * Logs {@code throwable} under the simple name of {@code source}.
     *
     * @param level an android.util.Log priority (Log.VERBOSE 2 ... Log.ASSERT 7); others are clamped
     */
    public static void log(Class<?> source, int level, Throwable throwable) {
        String tag = source != null ? source.getSimpleName() : "Magnes";
        if (tag.isEmpty()) {
            tag = "Magnes";
        }
        int priority = Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level));
        String message = throwable != null ? Log.getStackTraceString(throwable) : "(no throwable)";
        Log.println(priority, tag, message);
    }
}
