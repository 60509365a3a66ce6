/*
 * Formats a double with exactly two decimals, rounding half up: 0.125 gives "0.13" and 1.5 gives
 * "1.50".
 */
package com.qualevia.tapngosdk.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtils {
    public static String formatDoubleTo2DecimalString(double input) {
        // Symbols come from the default locale, so the decimal separator can be a comma.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(input);
    }
}
