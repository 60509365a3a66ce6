/*
 * Integer constants that choose metric (1) or imperial (2) units.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSUnitSystem
{
    public static final int Metric  = 1;
    public static final int Imperial  = 2;
}
