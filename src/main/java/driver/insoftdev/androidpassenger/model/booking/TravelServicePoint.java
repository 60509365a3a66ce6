/*
 * Holds how a service configures one route point: an optional preset address with coordinates,
 * flags for editing, requirement and flight or zone handling, autocomplete sources, and the zones
 * a booking may use. The JSON constructor reads each setting with a default, filters zone
 * restrictions down to operational zones, and finally drops the preset unless address, lat and lng
 * are all present. getAvailableZones picks the zones for a source zone, and routeCheckpoint turns
 * the preset into a RouteCheckpoint.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelServicePoint
{
    public String address;
    public Double lat;
    public Double lng;

    public Boolean editable;
    public Boolean required;
    public Boolean manualAirportDetails;
    public Boolean flightDetailsRequired;
    public Boolean validateFlightDetails;
    public Boolean manualZoneSelection;

    public List<String> autocompleteSource;

    /**
     * Available zones on booking flow.
     */
    public List<Integer> operationalZones;

    /**
     * Available zones that depend on source zone ID.
     */
    public Map<String, ArrayList<Integer>> zoneRestrictions;

    /**
     * A dummy point has no preset location; it is editable and required, requires flight details
     * but does not validate them, and has empty zone and autocomplete lists.
     */
    public static TravelServicePoint createDummy()
    {
        TravelServicePoint point = new TravelServicePoint();

        point.address = null;
        point.lat = null;
        point.lng = null;

        point.editable = true;
        point.required = true;
        point.manualAirportDetails = false;
        point.flightDetailsRequired = true;
        point.validateFlightDetails = false;
        point.manualZoneSelection = false;

        point.zoneRestrictions = new HashMap<>();
        point.autocompleteSource = new ArrayList<>();
        point.operationalZones = new ArrayList<>();

        return point;
    }

    /**
     * Private, so instances without JSON come only from createDummy.
     */
    private TravelServicePoint() {}

    public TravelServicePoint(JSONObject object) throws Exception
    {
        // "value" is either a JSON object string with a "description" field or plain address text.
        String addressStringContainer = CustomGson.optString(object, "value", "");

        JSONObject addressObj = null;
        try
        {
            if (!addressStringContainer.equals(""))
            {
                addressObj = new JSONObject(addressStringContainer);
            }
        }
        catch (Exception ex)
        {
            // Text that is not JSON is used below as the address itself.
            addressObj = null;
        }

        if (addressObj != null)
        {
            // A JSON value without "description" throws out of the constructor.
            address = addressObj.getString("description");
        }
        else if (!addressStringContainer.equals(""))
        {
            address = addressStringContainer;
        }

        // A missing or empty lat or lng becomes null; a present value must parse as a number, or
        // getDouble throws.
        lat = CustomGson.optString(object, "lat", "").equals("") ? null : object.getDouble("lat");
        lng = CustomGson.optString(object, "lng", "").equals("") ? null : object.getDouble("lng");

        // Access "w", which is also the default, makes the point editable; any other value makes
        // it read-only.
        editable = CustomGson.optString(object, "access", "w").equals("w");
        // These flags arrive as 0/1 ints and only 1 counts as true; required and
        // flightDetailsRequired default to 1.
        required = object.optInt("required", 1) == 1;

        manualAirportDetails = object.optInt("manualAirportDetails", 0) == 1;

        flightDetailsRequired = object.optInt("flightDetailsRequired", 1) == 1;
        validateFlightDetails = object.optInt("validateFlightDetails", 0) == 1;

        manualZoneSelection = object.optInt("manualZoneSelection", 0) == 1;

        Gson gson = CustomGson.get();

        try
        {
            // A missing or malformed list becomes empty rather than null.
            autocompleteSource = gson.fromJson(object.getJSONArray("autocomplete").toString(), new TypeToken<ArrayList<String>>() {}.getType());
        }
        catch (Exception ex)
        {
            autocompleteSource = new ArrayList<>();
        }

        try
        {
            operationalZones = gson.fromJson(object.getJSONArray("operational_zones").toString(), new TypeToken<ArrayList<Integer>>() {}.getType());
        }
        catch (Exception ex)
        {
            operationalZones = new ArrayList<>();
        }

        zoneRestrictions = new HashMap<>();

        // Keys are source zone ids as strings, and each value lists the zones allowed for that
        // source. Ids not in operationalZones are dropped, which is why operationalZones must be
        // parsed first. With operational zones [1, 2], a restriction of [2, 3] keeps only [2].
        JSONObject restrictionsObject = object.optJSONObject("zoneRestrictions");

        if (restrictionsObject != null)
        {
            for (Iterator<String> iter = restrictionsObject.keys(); iter.hasNext(); )
            {
                String key = iter.next();

                // Non-array values are skipped; a bad entry inside an array drops only that key.
                if (restrictionsObject.get(key) instanceof JSONArray)
                {
                    try
                    {
                        JSONArray jArray = restrictionsObject.optJSONArray(key);
                        ArrayList<Integer> list = new ArrayList<>();

                        for (int i = 0; i < jArray.length(); i++)
                        {
                            Integer restricKey = jArray.getInt(i);

                            if (operationalZones.contains(restricKey))
                            {
                                list.add(restricKey);
                            }
                        }

                        zoneRestrictions.put(key, list);
                    }
                    catch (Exception ex) {}
                }
            }
        }

        //not a valid address object
        if (lat == null || lng == null || address == null)
        {
            // Clearing all three keeps address non-null only when both coordinates exist, which
            // the route checkpoint methods of TravelService rely on.
            address = null;
            lat = null;
            lng = null;
        }
    }

    /**
     * Get available zone IDs for given source ID.
     * @param sourceZoneID Source zone ID. If it's null, just return all available zones as it's not needed for zone selection.
     * @return Available zones for booking.
     */
    public List<Integer> getAvailableZones(Integer sourceZoneID) {
        // The restriction map is keyed by string, so zone 7 is looked up as "7". A null id, or an
        // id with no entry, falls back to all operational zones.
        if(sourceZoneID == null)
            return operationalZones;

        if(zoneRestrictions.get(sourceZoneID.toString()) == null)
            return operationalZones;

        return zoneRestrictions.get(sourceZoneID.toString());
    }

    public RouteCheckpoint routeCheckpoint(String type)
    {
        RouteCheckpoint result = new RouteCheckpoint();

        result.lat = lat;
        result.lng = lng;
        result.address = address;
        result.type = type;
        // A read-only point gives a non-draggable checkpoint; every checkpoint built here has
        // automaticAddress set to true.
        result.draggable = editable;
        result.automaticAddress = true;

        return result;
    }
}
