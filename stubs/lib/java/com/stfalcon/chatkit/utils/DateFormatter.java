/*
 * Stand-in for ChatKit (com.stfalcon:chatkit), which the registry does not serve.
 * Not the real library: written from the app's calls (DateFormatter.format(Date, Template.TIME),
 * a Formatter lambda for the date headers).
 */
package com.stfalcon.chatkit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats message dates. */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** Patterns for {@link #format(Date, Template)}. */
    public enum Template {
        /** Hours and minutes, e.g. 14:05. */
        TIME("HH:mm"),
        /** Day, month name and year, e.g. 3 March 2024 (used for date headers). */
        STRING_DAY_MONTH_YEAR("d MMMM yyyy");

        private final String pattern;

        Template(String pattern) {
            this.pattern = pattern;
        }

        public String get() {
            return pattern;
        }
    }

    /** Turns a date into the text a date header shows. */
    public interface Formatter {
        String format(Date date);
    }

    /** Formats {@code date} with the template's pattern in the default locale; "" for a null date. */
    public static String format(Date date, Template template) {
        if (date == null || template == null) {
            return "";
        }
        return new SimpleDateFormat(template.get(), Locale.getDefault()).format(date);
    }
}
