/*
 * Serializable Gson snapshot of a driver's car position and state. It can be turned into an
 * Android Location or, through a JSON round trip, into a DriverToCar.
 */
package driver.insoftdev.androidpassenger.model;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.io.Serializable;

public class NearbyDriver implements Serializable {

    @Expose
    public Integer id_driver_to_car;
    @Expose
    public Integer id_driver;
    @Expose
    public Integer id_car;
    @Expose
    public Double accuracy;
    @Expose
    public Double lat = 0.0;
    @Expose
    public Double lng = 0.0;
    @Expose
    public String updated_at;
    @Expose
    public Integer online;
    @Expose
    public Integer available;
    @Expose
    public Integer status;
    @Expose
    public Double gps_bearing;
    @Expose
    public Double speed;
    @Expose
    public Double radius;
    @Expose
    public Integer id_company;
    @Expose
    public Integer id_car_type;

    /**
     * Builds a Location with an empty provider name. A null lat or lng becomes 0.0, so the result
     * always has coordinates, though they may be 0,0.
     */
    public Location getLocation() {

        Location location = new Location("");

        location.setLatitude(lat == null ? 0.0 : lat);
        location.setLongitude(lng == null ? 0.0 : lng);

        return location;
    }

    /**
     * Serializes this object with CustomGson and parses that JSON as DriverToCar, so only fields
     * whose JSON names match carry over. Any exception returns null.
     */
    public DriverToCar toDriverToCar() {
        try {
            final Gson gson = CustomGson.get();
            return gson.fromJson(gson.toJson(this), DriverToCar.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
