/*
 * Value and label pair listed under an account's client types.
 */
package driver.insoftdev.androidpassenger.model;

public class AccountClientType {
    public String value;
    public String label;
}
