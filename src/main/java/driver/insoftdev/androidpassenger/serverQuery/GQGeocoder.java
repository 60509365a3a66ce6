/*
 * Reverse geocodes a Location through the Google geocoding service into one address string.
 * geocode puts the coordinates and key in the request, registers a result callback that fills
 * address or errorString, then starts the request; the caller's callback runs after either
 * outcome.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.location.Location;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import org.json.JSONArray;

/**
 * Google reverse geocoding: the address of a position
 */
public class GQGeocoder extends ServerQuery {
    public String address = "";

    public GQGeocoder(Context context) {
        super(context, 0);
    }

    // get address for coordinates
    public void geocode(final Location location, final SQResult callback) {
        super.overwriteResource("https://maps.googleapis.com/maps/api/geocode/json");
        // Coordinates are sent as "latitude,longitude", e.g. "48.85,2.35".
        super.addURLParam("latlng", location.getLatitude() + "," + location.getLongitude());
        super.addURLParam("key", AppSettings.getInstance().CSApiKeyGoogle);

        // The callback is registered before start so the reply is parsed here before the caller
        // hears of it.
        super.setResultCallback(new SQResult() {
            @Override
            public void onComplete() {
                if (errorString.equals(SQError.NoErr))
                    try {
                        String status = CustomGson.optString(serverResponse, "status", "");
                        JSONArray results = serverResponse.optJSONArray("results");
                        // Only an OK status with a non-empty results array counts; the first
                        // result's formatted_address is taken and the rest ignored.
                        if (status.equals("OK") && results != null && results.length() > 0) {
                            address = results.getJSONObject(0).getString("formatted_address");
                        } else {
                            // Other statuses, e.g. ZERO_RESULTS, become the server's
                            // error_message, or the status itself when none is given.
                            errorString = CustomGson.optString(serverResponse, "error_message", status);
                        }
                    } catch (Exception e) {
                        errorString = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }

                // Failures get the address-lookup heading on a line above the reason.
                if (!errorString.equals(SQError.NoErr))
                    errorString = Localization.capitalizedSentence(R.string.get_address_for_coords_failed) + "\n" + errorString;

                if (callback != null)
                    callback.onComplete();
            }
        });
        super.start();
    }
}
