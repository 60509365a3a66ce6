/*
 * String constants for the hour and day car rental units.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSCarRentalUnit
{
    public static String Hour = "hour";
    public static String Day  = "day";
}
