/*
 * Plain holder of three public strings: name, label and value.
 */
package driver.insoftdev.androidpassenger.managers.model;

public class CustomRegisterClientField {
    public String name;
    public String label;
    public String value;
}
