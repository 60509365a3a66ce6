/*
 * Stand-in for Reprint (com.github.ajalt.reprint:core), which the registry does not serve.
 * Not the real library and no fingerprint sensor: a plain device stand-in written from the app's
 * use (userInterface/activities/LoginActivity.kt).
 */
package com.github.ajalt.reprint.core;

/** Receives the outcome of {@link Reprint#authenticate(AuthenticationListener)}. */
public interface AuthenticationListener {
    /** The finger matched. */
    void onSuccess(int moduleTag);

    /**
     * The finger did not match, or the sensor could not be used.
     *
     * @param fatal whether the authentication has ended (no more tries will be reported)
     */
    void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage,
                   int moduleTag, int errorCode);
}
