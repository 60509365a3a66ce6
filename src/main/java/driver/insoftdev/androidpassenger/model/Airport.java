/*
 * Airport record with city and name, plus boxed coordinates that may be null.
 */
package driver.insoftdev.androidpassenger.model;

public class Airport {
    public String city;
    public String name;

    public Double latitude;
    public Double longitude;
}
