package driver.insoftdev.androidpassenger.model.mapData;

import java.io.Serializable;

/**
 * A point on the map (latitude, longitude in degrees), used by places, checkpoints and the autocomplete history
 */
public class GeoPoint implements Serializable
{
    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
