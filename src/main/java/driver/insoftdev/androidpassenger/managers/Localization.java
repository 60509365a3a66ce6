/*
 * Reads string resources through the AppSettings default context, returning the "MISSING_STRING"
 * placeholder when a lookup fails, with variants that capitalize the text. It also applies the
 * stored language to a Context and keeps the list of available languages, a subset of the
 * supported ones. Whenever that list is rebuilt, it keeps DefaultsManager's stored language
 * consistent with it.
 */
package driver.insoftdev.androidpassenger.managers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.Language;

import java.util.ArrayList;
import java.util.Locale;

public class Localization {
    /**
     * Any exception, such as an unknown id or no context, yields the placeholder.
     */
    public static String getString(int stringID) {
        try {
            return AppSettings.getDefaultContext().getString(stringID);
        } catch (Exception ignored) {

        }

        return "MISSING_STRING";
    }

    public static String getString(String key) {
        String name = key;
        try {
            // getIdentifier returns 0 for an unknown name; getString(0) then throws, and the catch
            // returns the placeholder.
            int getResId = AppSettings.getDefaultContext().getResources().getIdentifier(name, "string", AppSettings.getDefaultContext().getPackageName());
            return AppSettings.getDefaultContext().getString(getResId);
        } catch (Exception ignored) {

        }

        return "MISSING_STRING";
    }

    public static String capitalizedSentence(int stringID) {
        String actual = "MISSING_STRING";

        try {
            actual = AppSettings.getDefaultContext().getString(stringID);
        } catch (Exception ignored) {

        }

        // Only the first character is uppercased; "unknown" becomes "Unknown".
        return  actual.substring(0, 1).toUpperCase() + actual.substring(1);
    }

    /**
     * First word always capitalized, later words only when longer than two characters: "list of
     * trips" becomes "List of Trips", since "of" has only two letters. Words are split on single
     * spaces; any exception resets the result to the placeholder.
     */
    public static String capitalizeEachWord(int stringID) {
        String toTitleCase = "MISSING_STRING";

        try {
            toTitleCase = AppSettings.getDefaultContext().getString(stringID);

            StringBuffer buffer = new StringBuffer();
            String[] arr = toTitleCase.split(" ");
            for (int i = 0; i < arr.length; i++) {
                String temp = arr[i];
                if (i == 0 || (temp.length() > 2)) {
                    char[] characters = temp.trim().toCharArray();
                    characters[0] = Character.toUpperCase(characters[0]);
                    temp = new String(characters);
                }
                buffer.append(temp + " ");
            }

            // Trimming drops the space appended after the last word.
            toTitleCase = buffer.toString().trim();
        } catch (Exception ignored) {
            toTitleCase = "MISSING_STRING";
        }


        return toTitleCase;
    }

    /**
     * API 24 and later get a new context built from the changed configuration; older versions
     * change the shared resources in place. With no stored language the context is returned
     * unchanged.
     */
    public static Context updateActiveLanguage(Context context) {
        Language language = DefaultsManager.getLanguage();

        if (language != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return updateResources(context, language);
            }
            return updateResourcesLegacy(context, language);
        }

        return context;
    }

    private static Context updateResources(Context context, Language language) {

        Locale locale = new Locale(language.shortName);
        // Setting the JVM default makes Locale.getDefault(), as used by GeocoderRequest, follow
        // the chosen language.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Layout direction follows the locale, so "ar" lays out right to left.
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    private static Context updateResourcesLegacy(Context context, Language language) {
        Locale locale = new Locale(language.shortName);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // setLayoutDirection exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        // Resources are updated in place, which is why the original context is returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    /**
     * A new list on each call, in the order the languages are offered.
     */
    public static ArrayList<Language> getSupportedLanguages() {
        return new ArrayList<Language>() {{
            add(new Language("en"));
            add(new Language("zh"));
            add(new Language("es"));
            add(new Language("fr"));
            add(new Language("it"));
            add(new Language("de"));
            add(new Language("ar"));
        }};
    }

    ///Available langs in project
    private static ArrayList<Language> availableLanguages = new ArrayList<>();

    public static ArrayList<Language> getAvailableLanguages() {
        if (availableLanguages == null)
            setupAvailableLanguages(null);

        return availableLanguages;
    }

    /**
     * Null or empty input makes every supported language available; otherwise the result is the
     * intersection in supported order, ignoring unknown codes and duplicates. For example,
     * ["de","en","xx"] gives [en, de].
     */
    public static void setupAvailableLanguages(ArrayList<String> languages) {
        if (languages == null || languages.size() == 0) {
            availableLanguages = new ArrayList<>(getSupportedLanguages());
        }
        else {
            availableLanguages = new ArrayList<>();

            for (Language language : getSupportedLanguages()) {
                for (String shortName : languages) {
                    if (language.shortName.equals(shortName)) {
                        availableLanguages.add(language);
                        break;
                    }
                }
            }

        }

        // The stored language is cleared when it is no longer available; the single-language check
        // comes after, so with exactly one language that one is always stored.
        if (!languageAvailable(DefaultsManager.getLanguage()))
            DefaultsManager.setLanguage(null);

        if (availableLanguages.size() == 1)
            DefaultsManager.setLanguage(availableLanguages.get(0));
    }

    /**
     * Matching relies on Language.equals; null is never available.
     */
    public static boolean languageAvailable(Language language) {
        if (language == null)
            return false;

        for (Language localLanguage : availableLanguages) {
            if (language.equals(localLanguage))
                return true;
        }

        return false;
    }
}
