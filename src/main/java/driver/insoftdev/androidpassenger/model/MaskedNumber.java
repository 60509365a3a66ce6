/*
 * Pairs a number string with its sid.
 */
package driver.insoftdev.androidpassenger.model;

public class MaskedNumber {
    public String sid;
    public String number;
}
