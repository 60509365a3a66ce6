/*
 * Map marker model for route points and drivers. Built from a RouteCheckpoint, it maps the
 * checkpoint type onto its own type strings. It then supplies a Location, a localized title and a
 * square pin bitmap chosen by type and index. The constructor never assigns the two driver types;
 * code must set them directly on type.
 */
package driver.insoftdev.androidpassenger.model.mapData;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;

import androidx.core.content.res.ResourcesCompat;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;

public class MapCheckpoint
{
    /**
     * Marker type values stored in type; getTitle and getIconBitmap branch on them.
     */
    public final static String Pickup  = "Pickup";
    public final static String Via     = "Via";
    public final static String Invalid   = "Invalid";
    public final static String Dropoff  = "Dropoff";
    public final static String Driver_Green  = "Driver_Green";
    public final static String Driver_Red  = "Driver_Red";

    /**
     * Set to 0.0 by the no-argument constructor; nothing in this class reads it.
     */
    public Double angle;
    public String address;
    public GeoPoint coordinate;
    public String type;
    /**
     * Checkpoint position. A Via title shows index + 1, and getIconBitmap uses it to choose the
     * numbered pin.
     */
    public int index;
    public Integer id_driver_to_car;

    public MapCheckpoint()
    {
        super();

        this.angle = 0.0;
    }

    /**
     * Copies address, position and index, then maps the type. The pickup type becomes Pickup, and
     * the via type or any type containing "waypoint_" becomes Via. The dropoff type becomes
     * Dropoff, and anything else becomes an empty string, which gives an empty title and the
     * generic pin. someCheckpoint.type must not be null, or equals throws.
     */
    public MapCheckpoint(RouteCheckpoint someCheckpoint)
    {
        this();
        this.address = someCheckpoint.address;
        this.coordinate = someCheckpoint.getGeoPoint();
        this.index = someCheckpoint.index;

        if(someCheckpoint.type.equals(RouteCheckpoint.TypePickup))
        {
            this.type = MapCheckpoint.Pickup;
        }
        else if(someCheckpoint.type.equals(RouteCheckpoint.TypeVia) || (someCheckpoint.type.contains("waypoint_")))
        {
            this.type = MapCheckpoint.Via;
        }
        else if(someCheckpoint.type.equals(RouteCheckpoint.TypeDropoff))
        {
            this.type = MapCheckpoint.Dropoff;
        }
        else
        {
            this.type = "";
        }
    }

    /**
     * Returns null when no coordinate is set, so callers must check the result. The Location gets
     * an empty provider name.
     */
    public Location getLocation()
    {
        if(this.coordinate == null)
        {
            return null;
        }

        Location location = new Location("");
        location.setLatitude(this.coordinate.latitude);
        location.setLongitude(this.coordinate.longitude);
        return location;
    }

    /**
     * A null type or an unrecognized type gives an empty string.
     */
    public String getTitle()
    {
       if (this.type == null)
       {
         return "";
       }

       if(this.type.equals(MapCheckpoint.Pickup))
       {
           return Localization.capitalizeEachWord(R.string.pickup);
       }

       if(this.type.equals(MapCheckpoint.Dropoff))
       {
           return Localization.capitalizeEachWord(R.string.dropoff);
       }

        if(this.type.equals(MapCheckpoint.Via))
        {
            // Via titles are numbered from one: index 0 gives the localized via word followed by "
            // 1".
            return Localization.capitalizeEachWord(R.string.via) + " " + (this.index + 1);
        }

        if(this.type.equals(Driver_Green))
        {
            return Localization.capitalizeEachWord(R.string.available_driver);
        }

        if(this.type.equals(Driver_Red))
        {
            return Localization.capitalizeEachWord(R.string.unavailable_driver);
        }

        return "";
    }

    /**
     * Starts from the generic route_pin and replaces it for each known type, so a null or
     * unrecognized type keeps the generic pin. It reads resources through AppSettings' default
     * context.
     */
    public Bitmap getIconBitmap()
    {
        Context context = AppSettings.getDefaultContext();
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.route_pin, null);

        if (this.type != null)
        {
            if (this.type.equals(MapCheckpoint.Pickup))
            {
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.route_pin_1, null);
            }
            else if (this.type.equals(MapCheckpoint.Dropoff) || this.type.equals(MapCheckpoint.Via))
            {
                // Dropoffs use index as it is, and vias are shifted by 2, so the first via (index
                // 0) gets route_pin_2 after pickup's route_pin_1. For example, a dropoff with
                // index 3 and a via with index 1 both get route_pin_3.
                int index = this.type.equals(MapCheckpoint.Dropoff) ? this.index: this.index + 2;

                if (index == 2)
                {
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.route_pin_2, null);
                }
                else if (index == 3)
                {
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.route_pin_3, null);
                }
                else if (index == 4)
                {
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.route_pin_4, null);
                }
                else if (index == 5)
                {
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.route_pin_5, null);
                }
                else if (index == 6)
                {
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.route_pin_6, null);
                }
                else
                {
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.route_pin_7, null);
                }
            }
            else if(this.type.equals(MapCheckpoint.Driver_Red))
            {
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.top_car_icon_unavailable, null);
            }
            else if(this.type.equals(MapCheckpoint.Driver_Green))
            {
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.top_car_icon_available, null);
            }
        }

        // Both sides come from Utilities.getDPFromPixels(40). ARGB_8888 keeps the area around the
        // pin transparent.
        int markerIconWidth = Utilities.getDPFromPixels(40);
        int markerIconHeight = Utilities.getDPFromPixels(40);
        Bitmap result = Bitmap.createBitmap(markerIconWidth, markerIconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Stretches the drawable to fill the whole bitmap whatever its own proportions. A new
        // bitmap is built on every call and nothing is cached.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return result;
    }
}
