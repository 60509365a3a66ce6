/*
 * Holds process-wide SDK settings as static members: a fixed debug level, a version taken from
 * Constants, and a sandbox flag callers can switch at runtime.
 */
package com.qualevia.tapngosdk;

import com.qualevia.tapngosdk.constants.Constants;

/**
 * Global SDK settings: debug level, SDK version and sandbox mode.
 *
 */
public class MytMoneySdkSettings {

    /**
     * Volatile, so a value written by setSandboxMode on one thread is seen by later reads on other
     * threads; starts false.
     */
    private static volatile boolean
    isSandboxModeEnabled = false;

    public static final int debugLevel = 1;

    public static String getSdkVersion() {
        return Constants.getSDKVersion();
    }

    public static boolean isSandboxModeEnabled() {
        return isSandboxModeEnabled;
    }

    public static void setSandboxMode(boolean isEnabled) {
        isSandboxModeEnabled = isEnabled;
    }

}
