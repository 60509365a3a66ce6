/*
 * Stand-in for Reprint (com.github.ajalt.reprint:core), which the registry does not serve.
 * Not the real library and no fingerprint sensor: a plain device stand-in written from the app's
 * use (userInterface/activities/LoginActivity.kt).
 */
package com.github.ajalt.reprint.core;

/** Why a fingerprint authentication failed. */
public enum AuthenticationFailureReason {
    /** The device has no fingerprint sensor. */
    NO_HARDWARE,
    /** The device has a sensor but no fingerprint is enrolled. */
    NO_FINGERPRINTS_REGISTERED,
    /** The finger did not match. */
    AUTHENTICATION_FAILED,
    /** The sensor could not read the finger. */
    SENSOR_FAILED,
    /** Nobody touched the sensor in time. */
    TIMEOUT,
    /** Too many failed tries: the sensor is locked for now. */
    LOCKED_OUT
}
