/*
 * Plain holder for a name, a label and an Integer unique value.
 */
package driver.insoftdev.androidpassenger.managers.model;

public class CustomClientField {
    public String name;
    public String label;
    public Integer unique;
}
