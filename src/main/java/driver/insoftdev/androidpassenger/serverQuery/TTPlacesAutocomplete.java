/*
 * Runs a place search against the TomTom Search API and turns the JSON reply into HubblePlace
 * objects. Start builds the request URL from the typed query and adds optional location bias and
 * country filter settings read from the AppSettings singleton. It then hands a completion lambda
 * to the inherited start. That lambda parses each entry of the results array into places, records
 * any parse failure in the inherited errorString, and then notifies the caller's SQResult. The
 * caller therefore reads places and errorString after onComplete.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.text.TextUtils;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.appSettings.Country;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.mapData.HubblePlace;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTPlacesAutocomplete extends ServerQuery {

    /**
     * Filled by the completion handler of Start; entries are appended in the order the server
     * returned them.
     */
    public ArrayList<HubblePlace> places = new ArrayList<>();
    public int requestNumber;

    public TTPlacesAutocomplete(Context appContext) {
        super(appContext, 0);
    }

    public void Start(final String query, final SQResult callback) {

        // The query text is placed straight into the path segment, so the search phrase becomes
        // part of the resource path before the .JSON suffix.
        super.overwriteResource("https://api.tomtom.com/search/2/search/" + query + ".JSON");
        super.addURLParam("key", AppSettings.getInstance().CSApiKeyTomTom);
        // Setting min and max to the same value pins fuzzy matching to the single level 4.
        super.addURLParam("maxFuzzyLevel", 4);
        super.addURLParam("minFuzzyLevel", 4);
        // Bias coordinates are sent only when both are nonzero, so a center lying exactly on the
        // equator or the prime meridian is treated as unset.
        if(AppSettings.getInstance().CSAutocompleteCenter.getLatitude() != 0 &&  AppSettings.getInstance().CSAutocompleteCenter.getLongitude() != 0){
            super.addURLParam("lat", AppSettings.getInstance().CSAutocompleteCenter.getLatitude());
            super.addURLParam("lon", AppSettings.getInstance().CSAutocompleteCenter.getLongitude());
        }
        // A radius of 0 means no radius parameter is sent.
        if(AppSettings.getInstance().CSAutocompleteRadius!=0) {
            super.addURLParam("radius", AppSettings.getInstance().CSAutocompleteRadius);
        }
        if(AppSettings.getInstance().CSAutocompleteCountries.size()>0) {
            List<String> codes = new ArrayList<>();
            for (Country c : AppSettings.getInstance().CSAutocompleteCountries) {
                // Countries with an empty alpha2 code are skipped; the rest are joined, for
                // example as GB,FR, and if none remain countrySet is omitted.
                if (!c.alpha2.equals("")) {
                    codes.add(c.alpha2);
                }
            }
            if (codes.size() > 0) {
                super.addURLParam("countrySet", TextUtils.join(",", codes));
            }
        }

        super.start(() -> {
            // Parsing runs only when the base query reported no error; otherwise the existing
            // errorString is left for the caller.
            if (errorString.equals(SQError.NoErr)) {
                JSONArray result = null;
                try {
                        result = serverResponse.getJSONArray("results");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject obj = result.getJSONObject(i);
                        HubblePlace place = new HubblePlace();
                        // A missing address, freeformAddress or position field throws and ends the
                        // loop; places parsed before that entry stay in the list.
                        place.name = obj.getJSONObject("address").getString("freeformAddress");
                        place.coord = new GeoPoint(obj.getJSONObject("position").getDouble("lat"), obj.getJSONObject("position").getDouble("lon"));
                        places.add(place);
                    }
                } catch (Exception e) {
                    // The exception message replaces the NoErr sentinel, so callers see the parse
                    // failure as an error.
                    errorString = e.getLocalizedMessage();
                }
            }
            // The callback fires on success and failure alike, and a null callback is allowed.
            if (callback != null) {
                callback.onComplete();
            }
        });
    }
}
