/*
 * String constants for the two tracking route modes, line and hubble.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSTrackingRoute {
    public static String Line   = "line";
    public static String Hubble = "hubble";
}
