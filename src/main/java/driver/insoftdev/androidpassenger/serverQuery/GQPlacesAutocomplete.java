/*
 * Queries Google Places autocomplete for a typed text and appends each prediction to places as a
 * GooglePlace with id, description, name and types but no coordinates. Start adds optional bias
 * from AppSettings: a center with radius, and country components. The completion lambda treats OK
 * and ZERO_RESULTS as success and fills places, otherwise it sets a localised errorString; the
 * callback runs in either case.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.appSettings.Country;
import driver.insoftdev.androidpassenger.model.mapData.GooglePlace;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google Places autocomplete: the predictions for a typed text, as GooglePlace objects without coordinates
 * (GQPlaceDetails fetches them when a place is picked).
 */
public class GQPlacesAutocomplete extends ServerQuery {

    /**
     * Predictions are appended and Start does not clear the list, so results of earlier calls on
     * the same instance stay in it.
     */
    public ArrayList<GooglePlace> places = new ArrayList<>();

    public GQPlacesAutocomplete(Context appContext) {
        super(appContext, 0);
    }

    public void Start(final String query, final SQResult callback) {
        AppSettings settings = AppSettings.getInstance();

        super.overwriteResource("https://maps.googleapis.com/maps/api/place/autocomplete/json");
        super.addURLParam("input", query);
        super.addURLParam("key", settings.CSApiKeyGoogle);

        // A zero latitude or longitude counts as unset, and then neither location nor radius is
        // sent.
        if (settings.CSAutocompleteCenter != null && settings.CSAutocompleteCenter.getLatitude() != 0 && settings.CSAutocompleteCenter.getLongitude() != 0) {
            super.addURLParam("location", settings.CSAutocompleteCenter.getLatitude() + "," + settings.CSAutocompleteCenter.getLongitude());
            // Example: 20 gives 20000; 80 is capped at 50000. A zero or missing radius sends the
            // location alone.
            if (settings.CSAutocompleteRadius != null && settings.CSAutocompleteRadius != 0) {
                // the configured radius is in km (see getAddress); Google takes meters, at most 50 km
                super.addURLParam("radius", Math.min(settings.CSAutocompleteRadius * 1000, 50000));
            }
        }

        if (settings.CSAutocompleteCountries != null && settings.CSAutocompleteCountries.size() > 0) {
            List<String> components = new ArrayList<>();
            for (Country country : settings.CSAutocompleteCountries) {
                // Countries with an empty alpha2 are skipped, and at most five are sent,
                // lower-cased and joined as "country:fr|country:de"; further ones are dropped.
                if (country.alpha2 != null && !country.alpha2.equals("") && components.size() < 5) {
                    components.add("country:" + country.alpha2.toLowerCase());
                }
            }
            if (components.size() > 0) {
                super.addURLParam("components", TextUtils.join("|", components));
            }
        }

        super.start(() -> {
            if (errorString.equals(SQError.NoErr)) {
                try {
                    String status = CustomGson.optString(serverResponse, "status", "");
                    // ZERO_RESULTS is a success with an empty list, not an error.
                    if (status.equals("OK") || status.equals("ZERO_RESULTS")) {
                        JSONArray predictions = serverResponse.optJSONArray("predictions");
                        if (predictions != null) {
                            for (int i = 0; i < predictions.length(); i++) {
                                // A non-object entry throws and fails the whole request, though
                                // places added before it stay in the list.
                                JSONObject prediction = predictions.getJSONObject(i);
                                GooglePlace place = new GooglePlace();
                                place.placeID = prediction.optString("place_id", "");
                                place.address = prediction.optString("description", "");
                                JSONObject formatting = prediction.optJSONObject("structured_formatting");
                                // The name is main_text of structured_formatting, falling back to
                                // the full description.
                                place.name = formatting != null ? formatting.optString("main_text", place.address) : place.address;
                                JSONArray types = prediction.optJSONArray("types");
                                if (types != null) {
                                    // types is converted to a list of strings through Gson;
                                    // without it the field keeps whatever GooglePlace gives it.
                                    place.types = new Gson().fromJson(types.toString(), new TypeToken<ArrayList<String>>() {}.getType());
                                }
                                places.add(place);
                            }
                        }
                    } else {
                        // Other statuses become the server's error_message, or the status itself
                        // when none is given.
                        errorString = CustomGson.optString(serverResponse, "error_message", status);
                    }
                } catch (Exception e) {
                    errorString = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            if (!errorString.equals(SQError.NoErr))
                errorString = Localization.capitalizedSentence(R.string.get_paces_failed) + "\n" + errorString;

            if (callback != null) {
                callback.onComplete();
            }
        });
    }
}
