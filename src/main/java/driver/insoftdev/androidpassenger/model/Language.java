/*
 * Wraps a short language code, compares codes without regard to case, and maps known codes to a
 * capitalized, localized display name.
 */
package driver.insoftdev.androidpassenger.model;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Language {
    public String shortName;

    public Language(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Equality needs the exact same class and codes that match after lower-casing, so "EN" equals
     * "en". Both shortName values must be non-null, or toLowerCase throws.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!o.getClass().equals(Language.class) || !shortName.toLowerCase().equals(((Language)o).shortName.toLowerCase())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(shortName);
    }

    public String getLongString() {

        // The map is rebuilt on every call, localizing each name anew. Lookup uses the stored code
        // as is, so "EN" finds no entry.
        Map<String, String> strings = new HashMap<String, String>() {{
            put("en", Localization.capitalizeEachWord(R.string.english));
            put("zh", Localization.capitalizeEachWord(R.string.chinese));
            put("es", Localization.capitalizeEachWord(R.string.spanish));
            put("fr", Localization.capitalizeEachWord(R.string.french));
            put("it", Localization.capitalizeEachWord(R.string.italian));
            put("de", Localization.capitalizeEachWord(R.string.german));
            put("ar", Localization.capitalizeEachWord(R.string.arabic));
        }};

        // Unknown codes, including null, fall back to the capitalized "unavailable" string.
        return strings.containsKey(shortName) ? strings.get(shortName) : Localization.capitalizedSentence(R.string.unavailable);
    }
}
