/*
 * Process-wide static settings: a sandbox flag that doPayment reads and logs, and the SDK version
 * taken from Constants.
 */
package com.qualevia.tapngosdk;

import com.qualevia.tapngosdk.constants.Constants;

public class TapNGoSdkSettings {
	/**
	 * Volatile so that a change made by setSandboxMode on one thread is seen by readers on other
	 * threads without locking.
	 */
	private static volatile boolean isSandboxModeEnabled = false;
	static final public int debugLevel = 1;

	public static String getSdkVersion() {
		return Constants.getSDKVersion();
	}

	public static boolean isSandboxModeEnabled() {
		return isSandboxModeEnabled;
	}

	public static void setSandboxMode(boolean isSandboxModeEnabled) {
		TapNGoSdkSettings.isSandboxModeEnabled = isSandboxModeEnabled;
	}

}
