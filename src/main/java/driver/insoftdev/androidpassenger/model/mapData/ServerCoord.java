/*
 * A serializable latitude and longitude pair that converts to an Android Location.
 */
package driver.insoftdev.androidpassenger.model.mapData;

import android.location.Location;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ServerCoord implements Serializable
{
    @Expose
    public  Double lat;
    @Expose
    public Double lng;

    /**
     * A missing lat or lng becomes 0.0 instead of throwing, so a point without coordinates
     * converts to (0, 0).
     */
    public Location getLocation()
    {
        Location location = new Location("");
        location.setLatitude(this.lat == null ? 0.0: this.lat);
        location.setLongitude(this.lng == null ? 0.0: this.lng);
        return location;
    }
}
