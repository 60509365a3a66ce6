/*
 * Looks up place suggestions, place details and addresses for the passenger app, dispatching to
 * one of several map providers or to the app's own server of saved addresses. Autocomplete calls
 * stamp each query with the shared static requestNumber counter and only answer when that stamp is
 * still the newest, so older responses are dropped silently. Favourite custom addresses are cached
 * per type in a static map after the first clean load. Reverse geocoding tries the device
 * geocoder, then a reverse-geocoding query, then the Google geocoder. Recent searches are stored
 * as a JSON list in a user file, newest first.
 */
package driver.insoftdev.androidpassenger.managers.autocomplete;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.AddressCallback;
import driver.insoftdev.androidpassenger.interfaces.ObjectCallback;
import driver.insoftdev.androidpassenger.interfaces.PlacesCallback;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.GeocoderRequest;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.appSettings.Country;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.mapData.GetAddressPlace;
import driver.insoftdev.androidpassenger.model.mapData.GooglePlace;
import driver.insoftdev.androidpassenger.model.mapData.HerePlace;
import driver.insoftdev.androidpassenger.model.mapData.HubblePlace;
import driver.insoftdev.androidpassenger.serverQuery.GQGeocoder;
import driver.insoftdev.androidpassenger.serverQuery.GQPlaceDetails;
import driver.insoftdev.androidpassenger.serverQuery.GQPlacesAutocomplete;
import driver.insoftdev.androidpassenger.serverQuery.HRPlaceDetails;
import driver.insoftdev.androidpassenger.serverQuery.HRPlacesAutocomplete;
import driver.insoftdev.androidpassenger.serverQuery.NTReverseGeocoding;
import driver.insoftdev.androidpassenger.serverQuery.TTPlacesAutocomplete;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class POIManager {


    /**
     * Shared by every autocomplete provider, so starting a search with one provider also drops a
     * pending answer from any other provider. Details, geocoding and custom-hint calls do not
     * touch it.
     */
    private static int requestNumber = 0;

    /**
     * Keyed by the mapped address type ("" for "all", "local" for "custom", "airport" for
     * "customAirport"). Entries are only written after a load with no error and are never cleared
     * here.
     */
    private static Map<String, ArrayList<HubblePlace>> autocompleteHints = new HashMap<>();

    /**
     * Returns at most ten favourite custom addresses of one type. On a cache hit the callback runs
     * before this method returns and no request is sent; on a miss the list is fetched once and
     * cached.
     */
    public static void getCustomPlacesHints(String addressType, final PlacesCallback completionBlock) {
        // Maps the caller's alias to the server's address_type value. Any other string, or null,
        // is used unchanged as both filter and cache key.
        if (addressType != null) {
            if (addressType.equals("all")) {
                addressType = "";
            } else if (addressType.equals("custom")) {
                addressType = "local";
            } else if (addressType.equals("customAirport")) {
                addressType = "airport";
            }
        }
        ArrayList<HubblePlace> places = autocompleteHints.get(addressType);
        if (places != null) {
            if (completionBlock != null)
                completionBlock.onComplete(places, SQError.NoErr);
            return;
        }
        final ServerQuery sq = new ServerQuery(AppSettings.getDefaultContext(), 0);
        sq.setPath("custom_address");
        sq.addQuery("address_type", addressType, "=");
        // Only favourite records are requested, and only the first page of ten.
        sq.addQuery("favorite", 1, "=");
        sq.addURLParam("limit", 10);
        sq.addURLParam("page", 1);
        String finalAddressType = addressType;
        sq.setResultCallback(() -> {
            ArrayList<HubblePlace> hints = new ArrayList<>();
            // On a transport or server error the callback still fires, with an empty list and that
            // error.
            if (sq.errorString.equals(SQError.NoErr)) {
                if (sq.serverResponse.opt("records") != null && sq.serverResponse.opt("records").getClass().equals(JSONArray.class)) {
                    JSONArray array = sq.serverResponse.optJSONArray("records");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject record = array.optJSONObject(i);
                        try {
                            HubblePlace customHint = new HubblePlace();
                            customHint.name = record.getString("name");
                            customHint.address_type = record.getString("address_type");
                            customHint.coord = new GeoPoint(record.getDouble("lat"), record.getDouble("lng"));
                            hints.add(customHint);
                        } catch (Exception e) {
                            sq.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                        }
                    }
                } else {
                    sq.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
                // Caching only clean results means a partly broken response is fetched again on
                // the next call.
                if (sq.errorString.equals(SQError.NoErr))
                    autocompleteHints.put(finalAddressType, hints);
            }
            if (completionBlock != null)
                completionBlock.onComplete(hints, sq.errorString);

        });
        sq.start();


    }


    //----------------------------------GET PLACES------------------------------------------------------------------

    public static void getPlaces(String query, String type, final PlacesCallback completionBlock) {
        // Null type, Google or GoogleTest use Google; TomTom, Here, OpenStreet and GetAddress have
        // their own paths. Any other string is treated as a custom address type and passed to the
        // saved-address search, where "all", "custom" and "customAirport" are mapped.
        if (!(type == null || type.equals(driver.insoftdev.androidpassenger.managers.appSettings.Places.GoogleTest) || type.equals(driver.insoftdev.androidpassenger.managers.appSettings.Places.Google))) {
            if (type.equals(driver.insoftdev.androidpassenger.managers.appSettings.Places.TomTom)) {
                getTomTomPlaces(query, completionBlock);
            } else if (type.equals(driver.insoftdev.androidpassenger.managers.appSettings.Places.Here)) {
                getHerePlaces(query, completionBlock);
            } else if (type.equals(driver.insoftdev.androidpassenger.managers.appSettings.Places.OpenStreet)) {
                getOpenStreetPlaces(query, completionBlock);
            } else if (type.equals(driver.insoftdev.androidpassenger.managers.appSettings.Places.GetAddress)) {
                getGetAddressPlaces(query, completionBlock);
            } else {
                getHublePlaces(query, type, completionBlock);
            }
        } else {
            getGooglePlaces(query, completionBlock);
        }
    }
    //----------------------------------OPENSTREET------------------------------------------------------------------

    public static void getOpenStreetPlaces(String query, final PlacesCallback completionBlock) {
        // Increment before stamping: the callback compares its stamp with the counter, so if the
        // user types again before this answer arrives, the counter moves on and this result is
        // discarded without calling back.
        requestNumber++;
        final ServerQuery sq = new ServerQuery(AppSettings.getDefaultContext(), 0);
        sq.requestNumber = requestNumber;
        sq.overwriteResource("https://nominatim.openstreetmap.org/search");
        sq.addURLParam("format", "json");
        sq.addURLParam("polygon_geojson", "1");
        sq.addURLParam("addressdetails", "1");
        sq.setForcedCache(true);
        // Builds the country filter from the configured autocomplete countries, skipping entries
        // with an empty code; for example codes "GB" and "FR" become "GB,FR". With no usable codes
        // the parameter is left out.
        if (AppSettings.getInstance().CSAutocompleteCountries.size() > 0) {
            List<String> countryCodes = new ArrayList<>();
            for (Country country : AppSettings.getInstance().CSAutocompleteCountries) {
                if (!country.alpha2.equals(""))
                    countryCodes.add(country.alpha2);
            }
            if (countryCodes.size() > 0) {
                sq.addURLParam("countrycodes", TextUtils.join(",", countryCodes));
            }
        }


        sq.addURLParam("q", query);
        sq.start(() -> {
            // The error is reset first and the raw body is parsed as a JSON array; a body that is
            // not an array becomes the parse error below.
            sq.errorString = SQError.NoErr;
            JSONArray array = null;
            ArrayList<HubblePlace> hints = new ArrayList<>();
            try {
                array = new JSONArray(sq.serverResponseString);
            } catch (Exception e) {
                sq.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
            }
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject places = array.optJSONObject(i);
                    try {
                        HubblePlace customHint = new HubblePlace();
                        // Each result needs display_name, lat and lon; a result missing any of
                        // them is skipped and sets the error, while the other results are still
                        // returned.
                        customHint.name = places.getString("display_name");
                        customHint.coord = new GeoPoint(places.getDouble("lat"), places.getDouble("lon"));
                        hints.add(customHint);
                    } catch (Exception e) {
                        sq.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }

                }
            }
            // Any error is prefixed with the localized "get places failed" sentence and a newline
            // before it reaches the caller.
            if (!sq.errorString.equals(SQError.NoErr))
                sq.errorString = Localization.capitalizedSentence(R.string.get_paces_failed) + "\n" + sq.errorString;
            if (completionBlock != null && sq.requestNumber == requestNumber)
                completionBlock.onComplete(hints, sq.errorString);

        });
    }


    //----------------------------------GOOGLE------------------------------------------------------------------

    public static void getGooglePlaces(String query, final PlacesCallback completionBlock) {
        // Same staleness rule as the other providers: only the newest search calls back. The query
        // class fills places and errorString before invoking the lambda.
        requestNumber++;
        final GQPlacesAutocomplete gq = new GQPlacesAutocomplete(AppSettings.getDefaultContext());
        gq.requestNumber = requestNumber;
        gq.setForcedCache(true);
        gq.Start(query, () -> {
            if (gq.requestNumber == requestNumber)
                completionBlock.onComplete(gq.places, gq.errorString);
        });
    }

    //----------------------------------    TOMTOM    ------------------------------------------------------------------

    public static void getTomTomPlaces(String query, final PlacesCallback completionBlock) {
        // Result list and error come straight from the query object; forced cache is enabled, as
        // for the other providers.
        requestNumber++;
        final TTPlacesAutocomplete tt = new TTPlacesAutocomplete(AppSettings.getDefaultContext());
        tt.requestNumber = requestNumber;
        tt.setForcedCache(true);
        tt.Start(query, new SQResult() {
            @Override
            public void onComplete() {
                if (tt.requestNumber == POIManager.requestNumber)
                    completionBlock.onComplete(tt.places, tt.errorString);
            }
        });
    }

    //----------------------------------    HERE    ------------------------------------------------------------------

    public static void getHerePlaces(String query, final PlacesCallback completionBlock) {
        // Same pattern as the Google and TomTom paths, with the Here query class.
        requestNumber++;
        final HRPlacesAutocomplete hr = new HRPlacesAutocomplete(AppSettings.getDefaultContext());
        hr.requestNumber = requestNumber;
        hr.setForcedCache(true);
        hr.Start(query, () -> {
            if (hr.requestNumber == requestNumber)
                completionBlock.onComplete(hr.places, hr.errorString);
        });
    }


    /**
     * Searches saved addresses of every type, because no type is added to the request body.
     */
    public static void getHublePlaces(String query, final PlacesCallback completionBlock) {
        getHublePlaces(query, null, completionBlock);
    }
    /**
     * Sends a POST with a JSON body holding the keyword and, when given, the mapped type. The
     * response is parsed like the favourite hints, but the result is not cached and stale answers
     * are dropped.
     */
    public static void getHublePlaces(String query, String addressType, final PlacesCallback completionBlock) {
        requestNumber++;
        final ServerQuery sq = new ServerQuery(AppSettings.getDefaultContext(), 1);
        sq.requestNumber = requestNumber;
        sq.setPath("custom_address/search");
        JSONObject object = new JSONObject();
        try {
            object.put("keyword", query);
            // Same alias mapping as getCustomPlacesHints, so "all" sends an empty type string
            // rather than omitting the key.
            if (addressType != null) {
                if (addressType.equals("all")) {
                    addressType = "";
                } else if (addressType.equals("custom")) {
                    addressType = "local";
                } else if (addressType.equals("customAirport")) {
                    addressType = "airport";
                }
                object.put("type", addressType);
            }
        } catch (Exception e) {
        }
        // If building the body threw, the empty catch leaves it with whatever keys were already
        // set.
        sq.setPostJson(object);
        sq.setResultCallback(() -> {
            ArrayList<HubblePlace> hints = new ArrayList<>();
            if (sq.errorString.equals(SQError.NoErr)) {
                if (sq.serverResponse.opt("records") != null && sq.serverResponse.opt("records").getClass().equals(JSONArray.class)) {
                    JSONArray array = sq.serverResponse.optJSONArray("records");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject record = array.optJSONObject(i);
                        try {
                            HubblePlace customHint = new HubblePlace();
                            customHint.name = record.getString("name");
                            customHint.address_type = record.getString("address_type");
                            customHint.coord = new GeoPoint(record.getDouble("lat"), record.getDouble("lng"));
                            hints.add(customHint);
                        } catch (Exception e) {
                            sq.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                        }
                    }
                } else {
                    sq.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }
            // Errors get the same localized prefix as the OpenStreetMap path; the callback also
            // receives any records parsed before the failure.
            if (!sq.errorString.equals(SQError.NoErr))
                sq.errorString = Localization.capitalizedSentence(R.string.get_paces_failed) + "\n" + sq.errorString;
            if (completionBlock != null && sq.requestNumber == requestNumber)
                completionBlock.onComplete(hints, sq.errorString);
        });
        sq.start();
    }

    //----------------------------------    GetAddress    ------------------------------------------------------------------
    public static void getGetAddressPlaces(String query, final PlacesCallback completionBlock) {
        // The POST filter holds only the first configured country code. A radius filter is added
        // only when the radius and both centre coordinates are non-zero, so a centre on the
        // equator or the prime meridian disables it.
        JSONObject postBody = new JSONObject();
        try {
            JSONObject filter = new JSONObject();
            if (AppSettings.getInstance().CSAutocompleteCountries.size() > 0) {
                filter.put("country", AppSettings.getInstance().CSAutocompleteCountries.get(0).alpha2);
            }
            if (AppSettings.getInstance().CSAutocompleteRadius != 0 && AppSettings.getInstance().CSAutocompleteCenter.getLatitude() != 0 && AppSettings.getInstance().CSAutocompleteCenter.getLongitude() != 0) {
                JSONObject radius = new JSONObject();
                radius.put("km", AppSettings.getInstance().CSAutocompleteRadius);
                radius.put("latitude", AppSettings.getInstance().CSAutocompleteCenter.getLatitude());
                radius.put("longitude", AppSettings.getInstance().CSAutocompleteCenter.getLongitude());
                filter.put("radius", radius);
            }
            postBody.put("filter", filter);

        } catch (Exception e) {
        }

        // The query is URI-encoded into the path, and the API key is sent as a URL parameter.
        final String url = String.format("https://api.getAddress.io/autocomplete/%s?api-key=%s&all=true", Uri.encode(query), AppSettings.getInstance().CSGetAddressApiKey);
        requestNumber++;
        final ServerQuery sq = new ServerQuery(0);
        sq.overwriteResource(url);
        sq.requestNumber = requestNumber;
        sq.setForcedCache(true);
        sq.setPostJson(postBody);
        sq.start(() -> {
            // The stale check wraps all parsing, so superseded answers are neither parsed nor
            // delivered.
            if (sq.requestNumber == requestNumber) {
                ArrayList<GetAddressPlace> places = new ArrayList<>();
                if (sq.errorString.equals(SQError.NoErr)) {
                    try {
                        // If "suggestions" is missing, array is null and array.length() throws;
                        // the catch turns that into the response error. Suggestions decoded before
                        // a failure are still passed on.
                        JSONArray array = sq.serverResponse.optJSONArray("suggestions");
                        Gson gson = CustomGson.get();
                        for (int i = 0; i < array.length(); i++) {
                            GetAddressPlace place = gson.fromJson(array.getJSONObject(i).toString(), GetAddressPlace.class);
                            places.add(place);
                        }

                    } catch (Exception e) {
                        sq.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }
                }
                if (completionBlock != null) completionBlock.onComplete(places, sq.errorString);
            }
        });
    }


    //----------------------------------PLACE DETAILS---------------------------------------------------------
    public static void getPlaceDetails(final Object place, final ObjectCallback completionBlock) {
        // Dispatches on the exact runtime class, so a subclass of one of these types falls through
        // to the final branch. A null place throws before any branch is chosen.
        if (place.getClass().equals(GooglePlace.class)) {
            final GQPlaceDetails gq = new GQPlaceDetails(AppSettings.getDefaultContext());
            gq.setForcedCache(true);
            gq.StartRequest((GooglePlace) place, () -> completionBlock.onComplete(gq.resultedPlace, gq.errorString));
        } else if (place.getClass().equals(HerePlace.class)) {
            final HRPlaceDetails hr = new HRPlaceDetails(AppSettings.getDefaultContext());
            hr.setForcedCache(true);
            hr.getDetails((HerePlace) place, () -> completionBlock.onComplete(hr.place, hr.errorString));
        } else if (place.getClass().equals(GetAddressPlace.class)) {
            final GetAddressPlace addressPlace = (GetAddressPlace) place;
            // The suggestion's url field is appended directly to the host, so it is expected to
            // start with a slash.
            final String url = String.format("https://api.getAddress.io%s?api-key=%s", addressPlace.url, AppSettings.getInstance().CSGetAddressApiKey);

            final ServerQuery sq = new ServerQuery(0);
            sq.overwriteResource(url);
            sq.setForcedCache(true);
            sq.start(() -> {
                // Fills coordinates into the same object that was passed in, so the caller's
                // instance changes too. For postcode "AB1 2CD" and address "1 High St", the
                // address becomes "AB1 2CD, 1 High St".
                if (sq.errorString.equals(SQError.NoErr)) {
                    try {
                        addressPlace.latitude = sq.serverResponse.getDouble("latitude");
                        addressPlace.longitude = sq.serverResponse.getDouble("longitude");
                        String postCode = CustomGson.optString(sq.serverResponse, "postcode");
                        if (postCode != null)
                            addressPlace.address = postCode + ", " + addressPlace.address;
                    } catch (Exception e) {
                        sq.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }
                }
                // Called on success and on failure, always with the same, possibly partly filled,
                // place.
                completionBlock.onComplete(addressPlace, sq.errorString);
            });
        } else {
            // Place types with no lookup here, such as HubblePlace, are returned unchanged with no
            // error.
            completionBlock.onComplete(place, SQError.NoErr);
        }
    }

    public interface HerePlaceCallback {
        void onComplete(HerePlace place, String error);
    }

    public static void getHerePlaceDetails(final HerePlace place, final HerePlaceCallback googlePlaceCallback) {

    }

    //----------------------------------GEOCODING---------------------------------------------------------
    public static void geocode(final Location location, final AddressCallback completion) {
        // A null location is reported through the callback with a generic error instead of
        // starting a lookup.
        if (location == null) {
            if (completion != null)
                completion.onComplete(null, Localization.capitalizedSentence(R.string.unexpected_error));
            return;
        }
        Log.i("geocoding", "geocoding " + Utilities.getServerStringFromDate(new Date()));
        final GeocoderRequest geocoderRequest = new GeocoderRequest();
        // The device geocoder is tried first; the two network lookups run only when it yields no
        // address.
        geocoderRequest.fetchAddress(location, address -> {
            if (address == null) {
                final NTReverseGeocoding neshan = new NTReverseGeocoding(AppSettings.getDefaultContext());
                neshan.setForcedCache(true);
                neshan.geocode(location, () -> {
                    // fall back to the Google geocoder
                    if (neshan.errorString.equals(SQError.NoErr) && neshan.address != null) {
                        if (completion != null)
                            completion.onComplete(neshan.address, neshan.errorString);
                    } else {
                        GQGeocoder gqGeocoder = new GQGeocoder(AppSettings.getDefaultContext());
                        gqGeocoder.setForcedCache(true);
                        gqGeocoder.geocode(location, () -> {
                            if (completion != null)
                                completion.onComplete(gqGeocoder.address, gqGeocoder.errorString);
                        });
                    }
                });
            } else {
                if (completion != null)
                    completion.onComplete(address, SQError.NoErr);
            }
        });

    }

    //----------------------------------RECENTS---------------------------------------------------------
    public static void addRecentAutocompleteSearch(AutocompleteHistory place) {
        // Reads the whole stored list, changes it in memory, then rewrites the file; there is no
        // locking, so concurrent calls can overwrite each other.
        ArrayList<AutocompleteHistory> places = readRecentAutocompleteSearches();
        boolean canAdd = true;
        for (AutocompleteHistory alredyExist : places) {
            // Duplicates are matched on source and name together. A duplicate is not moved to the
            // front, but the file is still rewritten.
            if (alredyExist.autocomplete_source.equals(place.autocomplete_source) && alredyExist.name.equals(place.name)) {
                canAdd = false;
                break;
            }
        }
        // Both branches put the new entry first, so the list stays newest first.
        if (canAdd) {
            if (places.size() > 0) {
                places.add(0, place);
            } else {
                places.add(place);
            }
        }
        // Removing one entry is enough because each call adds at most one; for example, a 21st
        // entry pushes out the oldest.
        if (places.size() > 20) {
            places.remove(places.size() - 1);
        }
        String json = Utilities.objectToJsonString(places);
        DefaultsManager.writeUserStringToFile(json, "CSAutocompleteRecents2");
    }

    private static ArrayList<AutocompleteHistory> readRecentAutocompleteSearches() {
        ArrayList<AutocompleteHistory> cachedPlaces = new ArrayList<>();
        // With no file, an empty list is returned, so callers can add to it straight away.
        String json = DefaultsManager.readUserStringFromFile("CSAutocompleteRecents2");
        if (json != null) {
            cachedPlaces = new Gson().fromJson(json, new TypeToken<ArrayList<AutocompleteHistory>>() {
            }.getType());
        }
        return cachedPlaces;
    }

    /**
     * A null source returns entries from every source; otherwise sources are compared
     * case-insensitively.
     */
    public static ArrayList<AutocompleteHistory> getRecentAutocompleteSearches(String source) {
        ArrayList<AutocompleteHistory> cachedPlaces = readRecentAutocompleteSearches();
        ArrayList<AutocompleteHistory> targetPlaces = new ArrayList<>();
        for (AutocompleteHistory autocompletePlace : cachedPlaces) {
            if (source == null || autocompletePlace.autocomplete_source.toLowerCase().equals(source.toLowerCase())) {
                targetPlaces.add(autocompletePlace);
            }
            // The check runs after adding, so the loop stops once four entries are collected: the
            // fourth add makes the size 4, which is greater than 3.
            if (targetPlaces.size() > 3) {
                break;
            }
        }

        return targetPlaces;
    }


}
