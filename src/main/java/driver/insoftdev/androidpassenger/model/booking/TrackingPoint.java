/*
 * Stores one recorded position with its time, speed, accuracy and a one-letter type, keeping every
 * value as the text that arrives in JSON. getGeoPoint parses the text coordinates when a map point
 * is needed.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;

import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;

import java.io.Serializable;

public class TrackingPoint implements Serializable
{
    public static final String TypeStart = "s";
    public static final String TypeWaiting = "s";
    public static final String TypeEnd = "e";
    public static final String TypeIntermediate = "i";


    @Expose
    public String timestamp;

    @Expose
    public String lat;

    @Expose
    public String lng;

    @Expose
    public String speed;

    @Expose
    public String accuracy;

    @Expose
    public String type;

    /**
     * A new point defaults to (0, 0), zero speed and accuracy, and the intermediate type.
     */
    public TrackingPoint()
    {
        timestamp = "";
        lat = "0";
        lng = "0";
        speed = "0";
        accuracy = "0";
        type = TrackingPoint.TypeIntermediate;
    }

    public GeoPoint getGeoPoint()
    {
        GeoPoint geoPoint = null;
        try
        {
            geoPoint = new GeoPoint(Double.parseDouble(lat), Double.parseDouble(lng));
        }
        catch (Exception e)
        {
            // Unparseable text, for example lat "abc" or a null value, falls back to (0, 0).
            geoPoint = new GeoPoint(0, 0);
        }


        return geoPoint;
    }
}
