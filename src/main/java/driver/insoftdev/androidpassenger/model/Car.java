/*
 * Holds one car record that Gson reads and writes: every field is exposed, identifiers are boxed
 * integers, and every other value, the expiry fields included, stays a raw string.
 */
package driver.insoftdev.androidpassenger.model;

public class Car {

    /**
     * No field has a default value, so a key missing from the JSON leaves its field null.
     */
    @com.google.gson.annotations.Expose
    public Integer id_car;

    @com.google.gson.annotations.Expose
    public Integer id_company;

    @com.google.gson.annotations.Expose
    public Integer id_type;

    @com.google.gson.annotations.Expose
    public String record_status;

    @com.google.gson.annotations.Expose
    public String reg_number;

    @com.google.gson.annotations.Expose
    public String tax_road_expire;

    @com.google.gson.annotations.Expose
    public String model;

    @com.google.gson.annotations.Expose
    public String co2;

    @com.google.gson.annotations.Expose
    public String color;

    @com.google.gson.annotations.Expose
    public String picture;

    @com.google.gson.annotations.Expose
    public String phv_licence_number;

    @com.google.gson.annotations.Expose
    public String phv_expire;

    @com.google.gson.annotations.Expose
    public String mot_expire;
}
