/*
 * Provider identifiers for place autocomplete; AutocompleteAliasSet.isCustomAutocomplete treats
 * any value outside these six as custom, matched case-sensitively.
 */
package driver.insoftdev.androidpassenger.managers.appSettings;

public class Places {

    public static final String Google = "google";
    public static final String TomTom = "tomTom";
    public static final String Here = "here";
    public static final String GoogleTest = "googleTest";
    public static final String OpenStreet = "openstreet";
    public static final String GetAddress = "getAddress";

}
