/*
 * Holds static, mutable settings read elsewhere: live and test server addresses, a company
 * identifier and two feature flags.
 */
package driver.insoftdev.androidpassenger;

public class Config {

    public static String CSServerLiveURL = "https://api-live.booking-platform.example/";
    public static String CSServerTestURL = "https://api-test.booking-platform.example/";
    public static Boolean CSGeneric = false;
    public static String CSHCompanyID = "studentcab";
    public static Boolean CSNewLayout = true;
}
