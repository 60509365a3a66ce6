/*
 * Plain holder for a place's coordinate, display label and location id.
 */
package driver.insoftdev.androidpassenger.model.mapData;

public class HerePlace
{
    public GeoPoint coord;
    public String label;
    public String locationId;
}
