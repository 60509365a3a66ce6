/*
 * Queries HERE geocoder autocomplete for a typed text and appends each suggestion to places as a
 * HerePlace holding only a label and a location id. Start asks for up to ten results and adds
 * optional proximity and country filters from AppSettings; the completion lambda fills places or
 * sets a localised errorString, and the callback runs in either case.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.text.TextUtils;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.appSettings.Country;
import driver.insoftdev.androidpassenger.model.mapData.HerePlace;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HERE geocoder autocomplete (app_id / app_code): the suggestions for a typed text, as HerePlace objects with
 * a label and a location id, without coordinates (HRPlaceDetails fetches them when a place is picked).
 */
public class HRPlacesAutocomplete extends ServerQuery {

    public ArrayList<HerePlace> places = new ArrayList<>();

    public HRPlacesAutocomplete(Context appContext) {
        super(appContext, 0);
    }

    public void Start(final String query, final SQResult callback) {
        AppSettings settings = AppSettings.getInstance();

        super.overwriteResource("https://autocomplete.geocoder.api.here.com/6.2/suggest.json");
        super.addURLParam("app_id", settings.CSAppIDHere);
        super.addURLParam("app_code", settings.CSAppCodeHere);
        super.addURLParam("query", query);
        super.addURLParam("maxresults", 10);

        // Proximity is sent as "lat,lng" or "lat,lng,radius"; a zero latitude or longitude counts
        // as unset. Example: a radius of 5 adds 5000 meters, and unlike the Google query the
        // radius is not capped.
        if (settings.CSAutocompleteCenter != null && settings.CSAutocompleteCenter.getLatitude() != 0 && settings.CSAutocompleteCenter.getLongitude() != 0) {
            String prox = settings.CSAutocompleteCenter.getLatitude() + "," + settings.CSAutocompleteCenter.getLongitude();
            if (settings.CSAutocompleteRadius != null && settings.CSAutocompleteRadius != 0) {
                // the configured radius is in km (see getAddress); HERE takes meters
                prox += "," + (settings.CSAutocompleteRadius * 1000);
            }
            super.addURLParam("prox", prox);
        }

        if (settings.CSAutocompleteCountries != null && settings.CSAutocompleteCountries.size() > 0) {
            List<String> codes = new ArrayList<>();
            for (Country country : settings.CSAutocompleteCountries) {
                // Every country with a non-empty alpha3 code is sent, upper-cased and
                // comma-joined, with no count limit.
                if (country.alpha3 != null && !country.alpha3.equals("")) {
                    codes.add(country.alpha3.toUpperCase());
                }
            }
            if (codes.size() > 0) {
                super.addURLParam("country", TextUtils.join(",", codes));
            }
        }

        super.start(() -> {
            if (errorString.equals(SQError.NoErr)) {
                try {
                    JSONArray suggestions = serverResponse.optJSONArray("suggestions");
                    // A reply without a suggestions array is an error, while an empty array is a
                    // success with no places.
                    if (suggestions == null)
                        throw new Exception(Localization.capitalizedSentence(R.string.uderstand_server_response_failed));

                    for (int i = 0; i < suggestions.length(); i++) {
                        // A non-object entry throws and fails the whole request; places added
                        // before it stay in the list.
                        JSONObject suggestion = suggestions.getJSONObject(i);
                        HerePlace place = new HerePlace();
                        // A missing label or locationId becomes an empty string rather than null.
                        place.label = suggestion.optString("label", "");
                        place.locationId = suggestion.optString("locationId", "");
                        places.add(place);
                    }
                } catch (Exception e) {
                    errorString = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            // Failures get the places heading on a line above the reason.
            if (!errorString.equals(SQError.NoErr))
                errorString = Localization.capitalizedSentence(R.string.get_paces_failed) + "\n" + errorString;

            if (callback != null) {
                callback.onComplete();
            }
        });
    }
}
