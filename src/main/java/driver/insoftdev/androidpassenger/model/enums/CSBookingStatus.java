/*
 * Booking status values held as string constants; the fields are public static but not final, so
 * any code can reassign them while the app runs.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSBookingStatus {
    public static String Confirmed   = "Confirmed";
    public static String Allocated   = "Allocated";
    public static String POB         = "POB";
    public static String Done        = "Done";
    public static String PreAllocated = "PreAllocated";
    public static String Cancelled   = "Cancelled";
    public static String Unallocated = "Unallocated";
    public static String Resume     = "Resume";
    public static String DAP = "DAP";
    public static String DOW = "DOW";
}
