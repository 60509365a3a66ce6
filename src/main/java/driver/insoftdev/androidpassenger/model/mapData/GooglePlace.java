/*
 * Holds place details and fills some of them from a Places-style JSON dict: coordinates, name,
 * place id, formatted address and type list. loadDataFromPlaceDict does not set phone, website,
 * rating, reviews or iconURL.
 */
package driver.insoftdev.androidpassenger.model.mapData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class GooglePlace
{
    //NAME
    public  String name;
    //GEOPOINT
    public GeoPoint coord;
    //ID
    public String placeID;
    //ADDRESS
    public String address;
    //PHONE
    public String phone;
    //WEBSITE
    public String website;
    //RATING
    public double rating;
    //REVIEW
    public double reviews;
    //ARRAY oF GMS SUPPORTED TYPES
    public ArrayList<String> types;
    //ICON
    public String iconURL;

    /**
     * Returns at once on null. A missing geometry.location lat or lng, or a missing types array,
     * throws inside the try, and the exception is swallowed. Fields set before the failure keep
     * their new values; for example, without types the coord, name, placeID and address are filled
     * but types keeps its old value.
     */
    public void loadDataFromPlaceDict(JSONObject placeDict)
    {
        if (placeDict == null)
        {
            return;
        }
        try {
            this.coord = new GeoPoint(placeDict.getJSONObject("geometry").getJSONObject("location").getDouble("lat"), placeDict.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
            this.name = placeDict.optString("name", "");
            this.placeID = placeDict.optString("place_id", "");
            this.address = placeDict.optString("formatted_address", "");
            // The TypeToken keeps the generic element type so that Gson builds an ArrayList of
            // String.
            Type listType = new TypeToken<ArrayList<String>>() {}.getType();
            this.types = new Gson().fromJson(placeDict.getJSONArray("types").toString(), listType);
        } catch (Exception e)
        {

        }
    }

}
