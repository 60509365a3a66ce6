/*
 * Plain record of a device id, its coordinates and its door status.
 */
package driver.insoftdev.androidpassenger.model.mapData;

public class SmartGps
{
    public Integer id_device;
    public Double lng;
    public Double lat;
    public Integer door_status;
}
