/*
 * Looks up one HERE geocoder location by id and builds a HerePlace with coordinates. getDetails
 * sends the id of the picked suggestion; the completion lambda walks response, view, result and
 * location through helpers that accept null and try each key in lower and upper camel case, then
 * reads the display position, falling back to the navigation position. place is set only when a
 * position is found; otherwise errorString holds a localised message, and the callback runs either
 * way.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.mapData.HerePlace;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HERE geocoder lookup by location id: the coordinates (and full label) of a suggestion picked from the
 * HRPlacesAutocomplete list.
 */
public class HRPlaceDetails extends ServerQuery {

    public HerePlace place;

    public HRPlaceDetails(Context appContext) {
        super(appContext, 0);
    }

    public void getDetails(final HerePlace herePlace, final SQResult callback) {
        AppSettings settings = AppSettings.getInstance();

        super.overwriteResource("https://geocoder.api.here.com/6.2/geocode.json");
        super.addURLParam("locationid", herePlace != null ? herePlace.locationId : "");
        super.addURLParam("jsonattributes", 1);
        super.addURLParam("gen", 9);
        super.addURLParam("app_id", settings.CSAppIDHere);
        super.addURLParam("app_code", settings.CSAppCodeHere);

        super.start(() -> {
            if (errorString.equals(SQError.NoErr)) {
                try {
                    // jsonattributes=1 gives lower camel case keys; the capitalised ones are read too
                    JSONObject response = child(serverResponse, "response");
                    // Each step returns null rather than throwing when a level is missing, so the
                    // null check on position covers the whole chain; only the first view and first
                    // result are used.
                    JSONObject view = first(response, "view");
                    JSONObject result = first(view, "result");
                    JSONObject location = child(result, "location");
                    JSONObject position = child(location, "displayPosition");
                    if (position == null)
                        position = child(location, "navigationPosition");
                    if (position == null)
                        throw new Exception(Localization.capitalizedSentence(R.string.no_address_by_search_criteria));

                    HerePlace details = new HerePlace();
                    // The id and label come from the picked suggestion; the address label is used
                    // only when that label is empty.
                    details.locationId = herePlace != null ? herePlace.locationId : null;
                    details.label = herePlace != null ? herePlace.label : null;
                    JSONObject address = child(location, "address");
                    if ((details.label == null || details.label.equals("")) && address != null) {
                        details.label = value(address, "label") != null ? value(address, "label").toString() : "";
                    }
                    // number throws when latitude or longitude is missing or unreadable, which
                    // ends in the catch below.
                    details.coord = new GeoPoint(number(position, "latitude"), number(position, "longitude"));
                    place = details;
                } catch (Exception e) {
                    errorString = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            if (!errorString.equals(SQError.NoErr))
                errorString = Localization.capitalizedSentence(R.string.get_address_for_coords_failed) + "\n" + errorString;

            if (callback != null) {
                callback.onComplete();
            }
        });
    }

    ////
    ////  JSON with lower or upper camel case keys
    ////

    private static Object value(JSONObject object, String key) {
        if (object == null)
            return null;

        // JSON null counts as missing; e.g. for "view" the key "View" is tried next, and a JSON
        // null result becomes Java null.
        Object value = object.opt(key);
        if (value == null || value == JSONObject.NULL)
            value = object.opt(Character.toUpperCase(key.charAt(0)) + key.substring(1));
        return value == JSONObject.NULL ? null : value;
    }

    private static JSONObject child(JSONObject object, String key) {
        Object value = value(object, key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    private static JSONObject first(JSONObject object, String key) {
        Object value = value(object, key);
        // Gives the first element only when the value is a non-empty array and that element is an
        // object; anything else gives null.
        if (value instanceof JSONArray && ((JSONArray) value).length() > 0)
            return ((JSONArray) value).optJSONObject(0);
        return null;
    }

    private static double number(JSONObject object, String key) throws Exception {
        Object value = value(object, key);
        // Numbers are taken as they are and other values parsed as text, e.g. "48.13" becomes
        // 48.13; unparsable text throws NumberFormatException, and a missing value throws the
        // unreadable-response text.
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (value != null)
            return Double.parseDouble(value.toString());
        throw new Exception(Localization.capitalizedSentence(R.string.uderstand_server_response_failed));
    }
}
