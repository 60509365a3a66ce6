/*
 * Null-tolerant string helpers: null and empty inputs are returned as they are, and anything else
 * is trimmed or upper-cased.
 */
package com.qualevia.tapngosdk.utils;

public class TextFormatUtils {
    public static String trimTrailingWhiteSpaceAndNewlineCharacters(String toFormat) {
        if (toFormat != null && !toFormat.equals("")) {
            // The pattern \s+$ removes only trailing whitespace such as spaces, tabs and line
            // breaks; leading characters stay.
            return toFormat.replaceFirst("\\s+$", "");
        } else {
            return toFormat;
        }
    }

    public static String trimLeadingAndTrailingWhiteSpaceAndNewlineCharacters(String toFormat) {
        if (toFormat != null && !toFormat.equals("")) {
            return toFormat.trim();
        } else {
            return toFormat;
        }
    }

    public static String convertToUpperCase(String toFormat) {
        if (toFormat != null && !toFormat.equals("")) {
            // Uses the default locale's case rules.
            return toFormat.toUpperCase();
        } else {
            return toFormat;
        }
    }
}
