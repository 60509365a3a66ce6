/*
 * String constants that tell arrival flights apart from departure flights.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSFlightType {
    public static String Arrival = "arrival";
    public static String Departure = "departure";
}
