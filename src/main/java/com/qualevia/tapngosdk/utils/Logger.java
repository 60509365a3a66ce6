/*
 * Static logging entry points taking a message string, alongside numeric level constants and a
 * major tag string.
 */
package com.qualevia.tapngosdk.utils;

// Logging is disabled in this build; every method is a no-op.
public class Logger {
	/**
	 * Levels rise from NONE at 1 to ASSERT at 7; nothing in this class compares against them.
	 */
	public static final int NONE = 1;
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;
	
	public static final String LOG_MAJOR_TAG = "TapNGoSDK";
	
	public static void v(String msg) {
	}
	
	public static void d(String msg) {
	}
	
	public static void i(String msg) {
	}

	public static void w(String msg) {
	}
	
	public static void e(String msg) {
	}
}
