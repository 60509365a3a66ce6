/*
 * Holds transport type labels as static string fields shared across the app.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSTransportType
{
    public static String Private  = "private";
    public static String Hourly   = "hourly";
    public static String Delivery = "delivery";
    public static String Shuttle  = "shuttle";
    /**
     * The value is "carRental", not the field name lowercased as with the others.
     */
    public static String Rental  = "carRental";
}
