/*
 * Holds payment status labels as static string fields, each set to text matching its field name.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSPaymentStatus {
    public static String Paid = "Paid";
    public static String Pending = "Pending";
    public static String Preauthorized = "Preauthorized";
    public static String Cancelled = "Cancelled";
    public static String Declined = "Declined";
}
