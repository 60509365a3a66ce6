/*
 * Holds a country's two- and three-letter codes.
 */
package driver.insoftdev.androidpassenger.managers.appSettings;

public class Country
{
    public String alpha2;
    public String alpha3;
}
