/*
 * String constants that name the driver, operator and client user types.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSUserType
{
    public static String Driver = "driver";
    public static String Operator = "operator";
    public static String Client = "client";
}
