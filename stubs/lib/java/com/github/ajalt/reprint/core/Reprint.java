/*
 * Stand-in for Reprint (com.github.ajalt.reprint:core), which the registry does not serve.
 * Not the real library and no fingerprint sensor: a plain device stand-in written from the app's
 * use (userInterface/activities/LoginActivity.kt).
 */
package com.github.ajalt.reprint.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Fingerprint authentication. The device has no sensor unless a test calls
 * {@link #setTestDevice(boolean, boolean)}. With a sensor and an enrolled fingerprint,
 * {@link #authenticate(AuthenticationListener)} waits for a finger until a test says what the
 * finger does with {@link #setTestResult(AuthenticationFailureReason)}: null for a match (onSuccess),
 * or a failure reason (onFailure; LOCKED_OUT ends the authentication, other failures let it go on).
 * A result set before authenticate is reported as soon as authenticate is called. Everything is
 * reported on the main thread.
 */
public final class Reprint {

    /** The tag this stand-in's single "module" reports. */
    private static final int MODULE_TAG = 1;

    private static Handler handler;

    private static boolean hardwarePresent = false;
    private static boolean fingerprintRegistered = false;
    private static boolean resultSet = false;
    private static AuthenticationFailureReason result = null;
    private static AuthenticationListener waiting = null;

    private Reprint() {
    }

    public static void initialize(Context context) {
        // nothing to set up: the sensor is whatever the test switches say
    }

    public static boolean isHardwarePresent() {
        return hardwarePresent;
    }

    public static boolean hasFingerprintRegistered() {
        return hardwarePresent && fingerprintRegistered;
    }

    /** Starts listening for a finger; the outcome goes to {@code listener}. */
    public static void authenticate(AuthenticationListener listener) {
        if (listener == null) {
            return;
        }
        cancelAuthentication();
        if (!hardwarePresent) {
            postFailure(listener, AuthenticationFailureReason.NO_HARDWARE, true, "No fingerprint hardware");
            return;
        }
        if (!fingerprintRegistered) {
            postFailure(listener, AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED, true,
                    "No fingerprints registered");
            return;
        }
        waiting = listener;
        if (resultSet) {
            deliver();
        }
    }

    /** Stops listening; nothing more is reported to the last listener. */
    public static void cancelAuthentication() {
        waiting = null;
        handler().removeCallbacksAndMessages(null);
    }

    /** Test switch: whether the device has a sensor, and whether a fingerprint is enrolled on it. */
    public static void setTestDevice(boolean present, boolean registered) {
        hardwarePresent = present;
        fingerprintRegistered = registered;
    }

    /**
     * Test switch: what a finger on the sensor does, null for a match, else the failure. Reported to
     * the authentication in progress, if any, and to each later one.
     */
    public static void setTestResult(AuthenticationFailureReason failureOrNullForSuccess) {
        resultSet = true;
        result = failureOrNullForSuccess;
        if (waiting != null) {
            deliver();
        }
    }

    /** Test switch: back to a device without sensor and no result set. */
    public static void resetTestDevice() {
        cancelAuthentication();
        hardwarePresent = false;
        fingerprintRegistered = false;
        resultSet = false;
        result = null;
    }

    private static Handler handler() {
        Looper main = Looper.getMainLooper();
        if (handler == null || handler.getLooper() != main) {
            handler = new Handler(main);
        }
        return handler;
    }

    private static void deliver() {
        final AuthenticationListener listener = waiting;
        if (result == null) {
            waiting = null;
            handler().post(() -> listener.onSuccess(MODULE_TAG));
        } else {
            boolean fatal = result == AuthenticationFailureReason.LOCKED_OUT;
            if (fatal) {
                waiting = null;
            }
            postFailure(listener, result, fatal, messageFor(result));
        }
    }

    private static void postFailure(AuthenticationListener listener, AuthenticationFailureReason reason,
                                    boolean fatal, String message) {
        final int errorCode = reason.ordinal() + 1;
        handler().post(() -> listener.onFailure(reason, fatal, message, MODULE_TAG, errorCode));
    }

    private static String messageFor(AuthenticationFailureReason reason) {
        switch (reason) {
            case AUTHENTICATION_FAILED:
                return "Fingerprint not recognized";
            case SENSOR_FAILED:
                return "Fingerprint sensor could not read the finger";
            case TIMEOUT:
                return "Fingerprint timed out";
            case LOCKED_OUT:
                return "Too many attempts, try again later";
            case NO_FINGERPRINTS_REGISTERED:
                return "No fingerprints registered";
            case NO_HARDWARE:
            default:
                return "No fingerprint hardware";
        }
    }
}
