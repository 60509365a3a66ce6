/*
 * Models one route stop: coordinates, address text, a one-letter stop type and contact details,
 * plus map-side fields that are not exposed to JSON. A checkpoint can be built empty, from a map
 * checkpoint or from a favorite address, and copy gives a separate instance. getGeoPoint and
 * getLocation turn missing coordinates into 0, and isValid relies on that to reject points that
 * were never placed.
 */
package driver.insoftdev.androidpassenger.model.booking;

import android.location.Location;

import com.google.gson.annotations.Expose;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.mapData.FavoriteAddress;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.mapData.MapCheckpoint;

import java.io.Serializable;

public class RouteCheckpoint implements Serializable
{
    /**
     * These short codes are what type stores; the MapCheckpoint constructor maps words to them and
     * getTitle maps them back to display text.
     */
    public static String TypePickup = "p";
    public static String TypeDropoff = "d";
    public static String TypeVia = "w";

    //Information from CS

    @Expose
    public Double lat, lng;

    @Expose
    public String address;

    @Expose
    public String address_details;

    @Expose
    public String type;// see constants: TypePickup, TypeDropoff, TypeVia

    @Expose
    public Integer id_zone;

    @Expose
    public String observations;

    @Expose
    public String recipient_name;

    @Expose
    public String phone_number;

    //info from MA

    public boolean draggable = true;
    public Boolean showAnnotationCallOut = false;
    public String annotationPopupMessage;
    /**
     * The no-arg and favorite constructors set this to -1; getTitle appends it to the via label.
     */
    public Integer index;
    public boolean automaticAddress;


    public RouteCheckpoint()
    {
        // Zero coordinates make a fresh checkpoint fail isValid until real values are set.
        lat = lng = 0.0;
        address = "";
        index = -1;
        type = "";
    }

    public RouteCheckpoint(MapCheckpoint mapCheckpoint)
    {
        address = mapCheckpoint.address;
        lat = mapCheckpoint.getLocation().getLatitude();
        lng = mapCheckpoint.getLocation().getLongitude();

        index = mapCheckpoint.index;

        // Maps the map checkpoint's word type to the one-letter code; any other word leaves type
        // null.
        if (mapCheckpoint.type.equals("Pickup"))
        {
            type = TypePickup;
        }
        else if (mapCheckpoint.type.equals("Dropoff"))
        {
            type = TypeDropoff;
        }
        else if (mapCheckpoint.type.equals("Via"))
        {
            type = TypeVia;
        }


    }

    /**
     * Used for initializing pickup address from a favorite address object
     */
    public RouteCheckpoint(FavoriteAddress favorite)
    {
        address = favorite.address;

        lng = favorite.lng;
        lat = favorite.lat;

        address_details = "";

        index = -1;
    }

    /**
     * Copies every exposed field plus draggable and automaticAddress. index, showAnnotationCallOut
     * and annotationPopupMessage keep the no-arg constructor defaults of -1, false and null.
     */
    public RouteCheckpoint copy()
    {
        RouteCheckpoint copy = new RouteCheckpoint();

        copy.address = address;
        copy.address_details = address_details;
        copy.type = type;

        copy.lat = lat;
        copy.lng = lng;

        copy.id_zone = id_zone;

        copy.observations = observations;
        copy.recipient_name = recipient_name;
        copy.phone_number = phone_number;

        copy.draggable = draggable;
        copy.automaticAddress = automaticAddress;


        return copy;
    }

    public GeoPoint getGeoPoint()
    {
        // Null coordinates become 0, so callers never unbox a null.
        return new GeoPoint(lat == null ? 0 : lat, lng == null ? 0 : lng);
    }

    public Location getLocation()
    {
        // The provider name is empty; the Location only carries the coordinates.
        Location result = new Location("");
        result.setLatitude(lat == null ? 0 : lat);
        result.setLongitude(lng == null ? 0 : lng);

        return result;
    }

    public boolean isValid()
    {
        // Needs a non-empty address and coordinates other than exactly (0, 0). For example,
        // address "X" at (0, 12.5) passes, but any address at (0, 0) fails.
        return (address != null && !address.equals("") &&
                (getGeoPoint().latitude != 0 || getGeoPoint().longitude != 0));

    }

    public String getTitle()
    {
        if (type.equals(TypePickup))
        {
            return Localization.capitalizeEachWord(R.string.pickup);
        }
        else if (type.equals(TypeDropoff))
        {
            return Localization.capitalizeEachWord(R.string.dropoff);
        }
        else if (type.equals(TypeVia))
        {
            // Via stops get their index appended, so index 2 gives the capitalized via word
            // followed by " 2".
            return Localization.capitalizeEachWord(R.string.via) + " " + index;
        }

        // An unknown or empty type gives an empty title.
        return "";
    }
}
