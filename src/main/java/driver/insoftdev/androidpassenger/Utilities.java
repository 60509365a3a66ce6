package driver.insoftdev.androidpassenger;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Static helpers used all over the application: dates in the server's format and in a readable form,
 * prices, distances and durations, base64 and JSON, URLs, keyboard, intents (call, e-mail, store),
 * connectivity and location checks, small view helpers.
 */
public class Utilities {

    private static final String TAG = "Utilities";

    // the server sends and expects date-times as "yyyy-MM-dd HH:mm:ss" (e.g. Booking.pickup_time)
    public static final String SERVER_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String SERVER_TIME_FORMAT = "HH:mm:ss";

    // formats accepted when reading a date string, most specific first
    private static final String[] READ_DATE_FORMATS = {
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd"
    };

    // average speed used to estimate a duration from a distance (30 km/h, in meters per minute)
    private static final double AVERAGE_SPEED_METERS_PER_MINUTE = 500.0;

    private static final double METERS_IN_MILE = 1609.344;

    private Utilities() {
    }

    ////
    ////  Context
    ////

    private static Context getContext() {
        // Prefers the default context and falls back to the default activity; it may still be
        // null, so callers check.
        Context context = AppSettings.getDefaultContext();
        if (context == null) {
            context = AppSettings.getDefaultActivity();
        }
        return context;
    }

    private static Resources getResources() {
        Context context = getContext();
        // With no app context, Resources.getSystem() still gives the screen density but none of
        // the app's own resources.
        return context != null ? context.getResources() : Resources.getSystem();
    }

    ////
    ////  Layout
    ////

    /**
     * Converts a value given in dp to pixels of the current screen
     * @param dp - int, a size in density independent pixels
     * @return int, the size in pixels
     */
    public static int getDPFromPixels(int dp) {
        // Converts dp to pixels despite the name. For example, 10 dp at density 2.0 gives 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public static int getNextViewID() {
        return View.generateViewId();
    }

    public static int getColorWithAlpha(int color, float ratio) {
        // Scales the color's existing alpha rather than replacing it, so 128 * 0.5 gives 64. The
        // clamp keeps ratios above 1 or below 0 in range.
        int alpha = Math.round(Color.alpha(color) * ratio);
        alpha = Math.max(0, Math.min(255, alpha));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Shakes a view horizontally, used to point at an invalid input
     */
    public static void shake(View view) {
        if (view == null)
            return;

        // Moves the view 10 dp to the right. CycleInterpolator(5) swings it back and forth five
        // times within the 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0, getDPFromPixels(10), 0, 0);
        animation.setDuration(500);
        animation.setInterpolator(new CycleInterpolator(5));
        view.startAnimation(animation);
    }

    public static void loadImage(String url, ImageView imageView) {
        if (imageView == null || url == null || url.trim().equals(""))
            return;

        // Only errors thrown at the call itself land here. Load failures that happen later never
        // throw into this block.
        try {
            Picasso.get().load(url.trim()).into(imageView);
        } catch (Exception e) {
            Log.w(TAG, "cannot load image " + url + ": " + e.getMessage());
        }
    }

    ////
    ////  Keyboard
    ////

    public static void dismissKeyboard() {
        Activity activity = AppSettings.getDefaultActivity();
        if (activity == null)
            return;

        View view = activity.getCurrentFocus();
        if (view == null) {
            // Falls back to the decor view so a window token exists even when nothing has focus.
            view = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        dismissKeyboard(view);
    }

    public static void dismissKeyboard(View view) {
        if (view == null)
            return;

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    public static void showKeyboard(View view) {
        if (view == null)
            return;

        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    ////
    ////  Strings
    ////

    /**
     * Upper-cases the first letter of every word
     */
    public static String capitalizeString(String string) {
        if (string == null)
            return "";

        // Only the first letter of each word changes; the rest is kept as is, so "hELLO world"
        // becomes "HELLO World". Null gives "".
        StringBuilder builder = new StringBuilder(string.length());
        boolean newWord = true;
        for (char c : string.toCharArray()) {
            if (Character.isWhitespace(c)) {
                newWord = true;
                builder.append(c);
            } else if (newWord) {
                builder.append(Character.toUpperCase(c));
                newWord = false;
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static boolean validateEmail(String email) {
        if (email == null)
            return false;

        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (phoneNumber == null)
            return false;

        String trimmed = phoneNumber.trim();
        // Only an optional leading "+", digits and the separators space ( ) - . / are allowed.
        if (!trimmed.matches("^\\+?[0-9 ()\\-./]+$"))
            return false;

        // Separators are not counted. For example, "+12 (345) 678-90" has 11 digits and passes the
        // 6 to 15 range.
        int digits = trimmed.replaceAll("[^0-9]", "").length();
        return digits >= 6 && digits <= 15;
    }

    public static String getFileNameFromPath(String path) {
        if (path == null)
            return null;

        int index = path.lastIndexOf('/');
        // A path with no "/" is returned whole, and a path ending in "/" gives "".
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * @return negative when version1 is older than version2, 0 when equal, positive when newer
     */
    public static int compareVersions(String version1, String version2) {
        // Null counts as "0". Both "." and "-" split parts, so "2.0-beta" becomes 2, 0, beta.
        String[] parts1 = (version1 != null ? version1.trim() : "0").split("[.\\-]");
        String[] parts2 = (version2 != null ? version2.trim() : "0").split("[.\\-]");

        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            // Missing parts count as 0, so "1.2" equals "1.2.0". Parts compare as numbers, so
            // "1.10" is newer than "1.9".
            int v1 = i < parts1.length ? versionPart(parts1[i]) : 0;
            int v2 = i < parts2.length ? versionPart(parts2[i]) : 0;
            if (v1 != v2) {
                return v1 < v2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int versionPart(String part) {
        // Keeps only the leading digits: "3rc1" gives 3, and "beta" gives "" and then 0.
        String digits = part.replaceAll("[^0-9].*$", "");
        if (digits.equals(""))
            return 0;
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            // Reached when the digits overflow an int; such a part counts as 0.
            return 0;
        }
    }

    ////
    ////  Base64 and JSON
    ////

    public static String encodeBase64(String string) {
        if (string == null)
            return null;

        // NO_WRAP keeps the output on one line with no line breaks.
        return Base64.encodeToString(string.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String string) {
        if (string == null)
            return null;

        // Input that is not base64 throws IllegalArgumentException out of Base64.decode; it is not
        // caught here.
        return new String(Base64.decode(string, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static JSONObject jsonObjcectFromJsonString(String jsonString) {
        if (jsonString == null)
            return null;

        try {
            // Malformed JSON gives null instead of an exception, so callers must check for null.
            return new JSONObject(jsonString);
        } catch (Exception e) {
            return null;
        }
    }

    public static String objectToJsonString(Object object) {
        // A null object gives the string "null".
        return new Gson().toJson(object);
    }

    ////
    ////  URLs and connectivity
    ////

    /**
     * Decodes the path of the given URL and rebuilds it with URI, which escapes whatever is illegal in a URL
     * and turns the "/" that ServerQuery.setPath encoded (%2F) back into "/"; the query keeps its escapes
     * and only its illegal characters (spaces, quotes, brackets) are escaped.
     * @param string - String, the URL
     * @return URL, or null when the string is not a URL
     */
    public static URL convertToURLEscapingIllegalCharacters(String string) {
        try {
            URL url = new URL(string);
            String decodedPath = URLDecoder.decode(url.getPath(), "UTF-8");
            // Query and fragment are passed as null so URI does not escape their existing "%"
            // escapes again. They are added below with Uri.encode, which keeps "%" and the listed
            // delimiters. A port of -1 means none, for both URL and URI.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), decodedPath, null, null);
            String escapedURL = uri.toString();
            if (url.getQuery() != null)
                escapedURL += "?" + Uri.encode(url.getQuery(), "%&=+;,/?:@$");
            if (url.getRef() != null)
                escapedURL += "#" + Uri.encode(url.getRef(), "%&=+;,/?:@$");
            return new URL(escapedURL);
        } catch (Exception e) {
            Log.w(TAG, "cannot escape url " + string + ": " + e.getMessage());
        }

        // If escaping fails, the URL is returned as given. The result is null only when the string
        // is not a URL at all.
        try {
            return new URL(string);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean hasInternetConnection() {
        Context context = getContext();
        if (context == null)
            return true; // nothing to ask, let the request try

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return true;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The older API is asked first. Below Android M, no active network info means offline.
        if (networkInfo != null)
            return networkInfo.isConnected();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                // An active network counts only when it declares internet capability.
                return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        return false;
    }

    ////
    ////  Location
    ////

    public static boolean isLocationEnabled(Context context) {
        if (context == null)
            return false;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;

        try {
            // Either GPS or network location counts as enabled. A provider error reports disabled.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLocationPermissionGranted(Context context) {
        if (context == null)
            return false;

        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    ////
    ////  Intents
    ////

    /**
     * Opens the dialer with the given number
     */
    public static void callNumber(String phoneNumber, Context context) {
        if (context == null)
            context = getContext();

        if (phoneNumber == null || phoneNumber.trim().equals("") || context == null) {
            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.phone_call_failed_invalid_number));
            return;
        }

        // The number is URI-encoded so spaces and symbols such as "+" survive inside the tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber.trim())));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the start fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.phone_call_failed_invalid_number));
        }
    }

    /**
     * Opens the e-mail client with a new message
     * @param subject - String, may be null
     * @param email - String, the recipient
     * @param body - String, may be null
     */
    public static void sendEmail(String subject, String email, String body) {
        Context context = AppSettings.getDefaultActivity() != null ? AppSettings.getDefaultActivity() : getContext();
        if (context == null)
            return;

        // Uri.encode leaves "@" as is so the mailto address stays intact. A null recipient gives a
        // bare "mailto:".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email != null ? Uri.encode(email.trim(), "@") : "")));
        if (email != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email.trim()});
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.install_email_client_notice));
        }
    }

    public static void openPlayStore() {
        Context context = AppSettings.getDefaultActivity() != null ? AppSettings.getDefaultActivity() : getContext();
        if (context == null)
            return;

        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (!(context instanceof Activity)) {
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * @return boolean, true if the text was copied
     */
    public static boolean copyToClipboard(String text) {
        Context context = getContext();
        if (context == null || text == null)
            return false;

        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null)
                return false;

            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    ////
    ////  Dates
    ////

    private static SimpleDateFormat dateFormat(String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits and names fixed whatever the device language. With lenient
        // off, dates such as month 13 are rejected instead of rolled over.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format;
    }

    /**
     * Reads a date sent by the server ("yyyy-MM-dd HH:mm:ss"; ISO 8601 and date-only strings are accepted too)
     * @return Date, null when the string is missing or unparsable
     */
    public static Date getDateFromString(String string) {
        if (string == null)
            return null;

        String trimmed = string.trim();
        // Empty and zero dates such as "0000-00-00 00:00:00" are treated as absent.
        if (trimmed.equals("") || trimmed.startsWith("0000-00-00"))
            return null;

        // parse(String) may stop before the end of the string, so a shorter pattern tried first
        // would drop the time or the zone. That is why the most specific patterns come first.
        for (String pattern : READ_DATE_FORMATS) {
            try {
                return dateFormat(pattern).parse(trimmed);
            } catch (ParseException | IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    /**
     * @return String, the date-time in the server's format "yyyy-MM-dd HH:mm:ss"
     */
    public static String getServerStringFromDate(Date date) {
        if (date == null)
            return null;

        return dateFormat(SERVER_DATE_TIME_FORMAT).format(date);
    }

    /**
     * @return String, only the date in the server's format "yyyy-MM-dd"
     */
    public static String getServerDateStringFromDate(Date date) {
        if (date == null)
            return null;

        return dateFormat(SERVER_DATE_FORMAT).format(date);
    }

    /**
     * Reads a time of day ("HH:mm:ss" or "HH:mm") and places it on today's date
     */
    public static Date getDateFromOnlyTimeString(String string) {
        if (string == null)
            return null;

        Date time = null;
        for (String pattern : new String[]{SERVER_TIME_FORMAT, "HH:mm"}) {
            try {
                // The parsed time falls on the epoch date; only its hour, minute and second are
                // copied onto today below.
                time = dateFormat(pattern).parse(string.trim());
                break;
            } catch (ParseException ignored) {
            }
        }
        if (time == null)
            return null;

        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * @return String, e.g. "14:30"
     */
    public static String getTimeStringFromDate(Date date) {
        if (date == null)
            return "";

        // These display formats use the device locale, unlike the server formats, which always use
        // Locale.US.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * @return String, the hour of the date, e.g. "14:30"
     */
    public static String getHourStringFromDate(Date date) {
        return getTimeStringFromDate(date);
    }

    /**
     * @return String, e.g. "Mon, 12 Feb 2024 14:30"
     */
    public static String getNiceStringFromDate(Date date) {
        if (date == null)
            return "";

        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * @return String, a server date string as a readable date and time; the string itself if it cannot be read
     */
    public static String getNiceStringFromDateString(String string) {
        Date date = getDateFromString(string);
        // Unreadable strings are shown as they are, and null gives "".
        if (date == null)
            return string != null ? string : "";

        return getNiceStringFromDate(date);
    }

    /**
     * @return String, e.g. "Mon, 12 Feb 2024"
     */
    public static String getNiceDateStringFromDate(Date date) {
        if (date == null)
            return "";

        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Rounds a date up to the next multiple of the given minutes (seconds dropped), e.g. 10:21 -> 10:25 for 5
     */
    public static Date roundDateToMinute(Date date, int minutes) {
        if (date == null)
            return null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Remembers whether anything below the minute was present before it is cleared, so
        // 10:20:30 still moves up.
        boolean hasSeconds = calendar.get(Calendar.SECOND) > 0 || calendar.get(Calendar.MILLISECOND) > 0;
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Examples with 5: 10:21 gives 10:25, 10:20:30 gives 10:25, and 10:20:00 stays. Adding can
        // cross into the next hour or day, so 23:58 gives 00:00 of the next day. With minutes of 0
        // or less, only the seconds are dropped.
        if (minutes > 0) {
            int minute = calendar.get(Calendar.MINUTE);
            int remainder = minute % minutes;
            if (remainder != 0) {
                calendar.add(Calendar.MINUTE, minutes - remainder);
            } else if (hasSeconds) {
                calendar.add(Calendar.MINUTE, minutes);
            }
        }
        return calendar.getTime();
    }

    /**
     * Rounds a number of seconds to the nearest multiple of the given minutes
     * @return long, seconds (never negative)
     */
    public static long roundSecondsToMinute(long seconds, int minutes) {
        if (minutes <= 0)
            return Math.max(0, seconds);

        long step = minutes * 60L;
        // Rounds to the nearest step, with halves going up. For example, 450 s with 5 minutes
        // gives 1.5 steps, rounded to 2, so 600 s.
        long rounded = Math.round(seconds / (double) step) * step;
        return Math.max(0, rounded);
    }

    ////
    ////  Durations
    ////

    /**
     * @return String, a short duration, e.g. "1d 2h 05m", "1h 05m", "25 min"
     */
    public static String getCalendaristicDurationFromSeconds(Double seconds) {
        long totalMinutes = totalMinutes(seconds);
        long days = totalMinutes / (60 * 24);
        long hours = (totalMinutes / 60) % 24;
        long minutes = totalMinutes % 60;

        // Examples: 93900 s is 1565 min, which gives "1d 2h 05m"; 3725 s rounds to 62 min, which
        // gives "1h 02m"; 0 or null gives "0 min".
        if (days > 0)
            return String.format(Locale.getDefault(), "%dd %dh %02dm", days, hours, minutes);
        if (hours > 0)
            return String.format(Locale.getDefault(), "%dh %02dm", hours, minutes);
        return String.format(Locale.getDefault(), "%d min", minutes);
    }

    /**
     * @return String, a readable duration, e.g. "2 days 3 hours", "1 hour 5 minutes", "25 minutes"
     */
    public static String getPrettyCalendaristicDurationFromSeconds(Double seconds) {
        long totalMinutes = totalMinutes(seconds);
        long days = totalMinutes / (60 * 24);
        long hours = (totalMinutes / 60) % 24;
        long minutes = totalMinutes % 60;

        StringBuilder builder = new StringBuilder();
        if (days > 0)
            appendUnit(builder, days, "day", "days");
        if (hours > 0)
            appendUnit(builder, hours, "hour", "hours");
        // Minutes are left out once there are days, so 1565 min gives "1 day 2 hours". An empty
        // result becomes "0 minutes".
        if (minutes > 0 && days == 0)
            appendUnit(builder, minutes, "minute", "minutes");
        if (builder.length() == 0)
            appendUnit(builder, 0, "minute", "minutes");

        return builder.toString();
    }

    private static long totalMinutes(Double seconds) {
        if (seconds == null || seconds.isNaN() || seconds <= 0)
            return 0;

        // Rounds to the nearest minute, so 89 s gives 1 and 90 s gives 2. Null, NaN and values of
        // 0 or less give 0.
        return Math.round(seconds / 60.0);
    }

    private static void appendUnit(StringBuilder builder, long value, String singular, String plural) {
        if (builder.length() > 0)
            builder.append(' ');
        builder.append(value).append(' ').append(value == 1 ? singular : plural);
    }

    ////
    ////  Distances
    ////

    /**
     * @return String, the distance in the company's unit system, e.g. "12.5 km" or "7.8 mi"
     */
    public static String getDistanceStringFromMeters(Double meters) {
        double value = meters != null && !meters.isNaN() ? meters : 0;

        AppSettings settings = AppSettings.getInstance();
        // Only a unit system of 2 divides by meters per mile. A company symbol changes only the
        // label, not the conversion.
        boolean imperial = settings.CSUnitSystem == 2;
        String symbol = settings.CSUnitOfMeasureSymbol;
        if (symbol == null || symbol.equals("")) {
            symbol = imperial ? "mi" : "km";
        }

        double distance = imperial ? value / METERS_IN_MILE : value / 1000.0;
        // One decimal in the device locale. For example, 12500 m gives "12.5 km", which may show
        // as "12,5 km".
        return String.format(Locale.getDefault(), "%.1f %s", distance, symbol);
    }

    /**
     * Estimates how many minutes it takes to drive the given distance in town
     * @param meters - double, the distance in meters
     * @return double, minutes
     */
    public static double getMinutesFromDistance(double meters) {
        if (Double.isNaN(meters) || meters <= 0)
            return 0;

        // At 500 m per minute, 6000 m gives 12 minutes. NaN and values of 0 or less give 0.
        return meters / AVERAGE_SPEED_METERS_PER_MINUTE;
    }

    ////
    ////  Prices
    ////

    /**
     * @return String, the price with two decimals and the company's currency symbol where the company places it
     */
    public static String formatPrice(Double price) {
        double value = price != null && !price.isNaN() ? price : 0;
        // Null and NaN print as 0.00. The device locale may use a comma as the decimal separator.
        String amount = String.format(Locale.getDefault(), "%.2f", value);

        AppSettings settings = AppSettings.getInstance();
        String symbol = settings.CSLocalizationCurrencySymbol;
        if (symbol == null || symbol.equals("")) {
            symbol = settings.CSLocalizationCurrencyCode;
        }
        if (symbol == null || symbol.equals("")) {
            return amount;
        }

        // Examples: "€" gives "€12.50", the code "USD" gives "USD 12.50", and position "right"
        // gives "12.50 €". With no symbol and no code, only the amount is returned.
        if ("right".equalsIgnoreCase(settings.CSLocalizationCurrencySymbolPosition)) {
            return amount + " " + symbol;
        }
        return symbol + (symbol.length() > 1 ? " " : "") + amount;
    }
}
