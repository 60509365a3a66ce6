/*
 * Describes one autocomplete alias and resolves it to an icon string resource;
 * isCustomAutocomplete checks value against the provider names in Places.
 */
package driver.insoftdev.androidpassenger.managers.appSettings;

import driver.insoftdev.androidpassenger.R;

public class AutocompleteAliasSet {

    public static final String IconMarker = "marker";
    public static final String IconPlane = "plane";
    public static final String IconShip = "ship";
    public static final String IconStar = "star";

    public String alias;
    public String value;
    public String icon;

    /**
     * Throws if value is null; any value other than the six Places constants, compared
     * case-sensitively, counts as custom.
     */
    public boolean isCustomAutocomplete() {
        return !value.equals(Places.Google) && !value.equals(Places.TomTom) && !value.equals(Places.Here) && !value.equals(Places.GoogleTest) && !value.equals(Places.OpenStreet) && !value.equals(Places.GetAddress);
    }

    public int getIcon() {
        String icon = this.icon;
        String nameSource = "";
        if (alias != null)
            nameSource += alias;
        if (value != null)
            nameSource += value;
        nameSource = nameSource.toLowerCase();

        // Without an explicit icon, the lowercased alias+value text is searched; "airport" is
        // tested first since it also contains "port": "City Airport" gives plane, "Ferry Port"
        // gives ship.
        if (icon == null) {
            if (nameSource.contains("airport")) {
                icon = AutocompleteAliasSet.IconPlane;
            } else if (nameSource.contains("port")) {
                icon = AutocompleteAliasSet.IconShip;
            } else {
                icon = AutocompleteAliasSet.IconMarker;
            }
        }
        // Unknown icon strings, including "marker", fall back to the map marker.
        if (icon.equals(AutocompleteAliasSet.IconPlane)) {
            return R.string.fa_plane_solid;
        } else if (icon.equals(AutocompleteAliasSet.IconShip)) {
            return R.string.fa_ship_solid;
        } else if (icon.equals(AutocompleteAliasSet.IconStar)) {
            return R.string.fa_star_solid;
        } else {
            return R.string.fa_map_marker_alt_solid;
        }

    }

}
