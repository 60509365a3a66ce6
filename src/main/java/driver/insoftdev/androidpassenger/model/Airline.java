/*
 * Plain holder pairing an airline's name with its carrier string.
 */
package driver.insoftdev.androidpassenger.model;

public class Airline {
    public String name;
    public String carrier;
}
