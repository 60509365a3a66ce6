/*
 * Records a previously chosen autocomplete result with its source, name and coordinate, and picks
 * an icon resource from the source text.
 */
package driver.insoftdev.androidpassenger.managers.autocomplete;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;

public class AutocompleteHistory {
    public String autocomplete_source;
    public String name;
    public GeoPoint coord;

    public int getIcon() {
        if (autocomplete_source == null) {
            return R.string.fa_map_marker_alt_solid;
        } else {
            // "airport" is tested before "port" because it contains it; a null or unmatched source
            // gets the map marker.
            if (autocomplete_source.toLowerCase().contains("airport")) {
                return R.string.fa_plane_solid;
            } else if (autocomplete_source.toLowerCase().contains("port")) {
                return R.string.fa_ship_solid;
            } else {
                return R.string.fa_map_marker_alt_solid;
            }
        }
    }
}
