/*
 * Gives the current wall-clock time as decimal milliseconds since the Unix epoch.
 */
package com.qualevia.tapngosdk.utils;

public class TimeFormatUtils {
    public static String getCurrentTimestamp() {
        return ((Long)(System.currentTimeMillis())).toString();
    }
}
