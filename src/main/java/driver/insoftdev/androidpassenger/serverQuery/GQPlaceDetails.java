/*
 * Fetches the full Google Places record for a place picked from autocomplete and builds a new
 * GooglePlace from it. StartRequest asks for a fixed set of fields by place_id; the completion
 * lambda checks status and geometry, lets loadDataFromPlaceDict fill the core fields, fills gaps
 * from the picked place and adds contact and rating data. resultedPlace is set only on success;
 * otherwise errorString holds a localised message, and the callback runs in both cases.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.mapData.GooglePlace;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import org.json.JSONObject;

/**
 * Google Places details: the coordinates, formatted address and contact details of a place picked from the
 * autocomplete list.
 */
public class GQPlaceDetails extends ServerQuery {

    public GooglePlace resultedPlace;

    public GQPlaceDetails(Context appContext) {
        super(appContext, 0);
    }

    public void StartRequest(final GooglePlace place, final SQResult callback) {
        super.overwriteResource("https://maps.googleapis.com/maps/api/place/details/json");
        // A null place sends an empty place_id.
        super.addURLParam("place_id", place != null ? place.placeID : "");
        // Fields outside this list are not returned, so a new value read below must be added here
        // too.
        super.addURLParam("fields", "geometry,name,formatted_address,place_id,types,formatted_phone_number,website,rating,user_ratings_total,icon");
        super.addURLParam("key", AppSettings.getInstance().CSApiKeyGoogle);

        super.start(() -> {
            if (errorString.equals(SQError.NoErr)) {
                try {
                    String status = CustomGson.optString(serverResponse, "status", "");
                    JSONObject result = serverResponse.optJSONObject("result");
                    // Geometry is required here, and a parsed place without coord is thrown and
                    // caught below, so resultedPlace is only ever set with coordinates.
                    if (status.equals("OK") && result != null && result.optJSONObject("geometry") != null) {
                        GooglePlace details = new GooglePlace();
                        details.loadDataFromPlaceDict(result);
                        if (details.coord == null) {
                            throw new Exception(Localization.capitalizedSentence(R.string.uderstand_server_response_failed));
                        }
                        // Empty address, name or placeID fall back to the picked place, e.g. a
                        // nameless result keeps the name the user chose.
                        if (place != null) {
                            if (details.address == null || details.address.equals(""))
                                details.address = place.address;
                            if (details.name == null || details.name.equals(""))
                                details.name = place.name;
                            if (details.placeID == null || details.placeID.equals(""))
                                details.placeID = place.placeID;
                        }
                        details.phone = result.optString("formatted_phone_number", null);
                        details.website = result.optString("website", null);
                        // A missing rating or user_ratings_total becomes 0; a missing phone,
                        // website or icon becomes null.
                        details.rating = result.optDouble("rating", 0);
                        details.reviews = result.optDouble("user_ratings_total", 0);
                        details.iconURL = result.optString("icon", null);
                        resultedPlace = details;
                    } else {
                        errorString = CustomGson.optString(serverResponse, "error_message", status);
                    }
                } catch (Exception e) {
                    errorString = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            // Failures get the address-lookup heading on a line above the reason.
            if (!errorString.equals(SQError.NoErr))
                errorString = Localization.capitalizedSentence(R.string.get_address_for_coords_failed) + "\n" + errorString;

            if (callback != null) {
                callback.onComplete();
            }
        });
    }
}
