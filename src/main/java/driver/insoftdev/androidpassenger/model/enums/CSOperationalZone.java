/*
 * Final string constants for whether an operational zone applies to pickup, dropoff or both.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSOperationalZone
{
    public static final String TypePickup  = "pickup";
    public static final String TypeDropoff = "dropoff";
    public static final String TypeBoth    = "both";
}
