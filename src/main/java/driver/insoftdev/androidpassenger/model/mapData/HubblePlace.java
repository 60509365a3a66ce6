/*
 * Plain holder for a place's coordinate, name and address type.
 */
package driver.insoftdev.androidpassenger.model.mapData;

public class HubblePlace
{
    public GeoPoint coord;
    public String name;
    public String address_type;
}
