/*
 * Serializable Gson record linking a price rule, a car type, a company and optionally a client,
 * with JSON "id" mapped to id_car_type_price_rule.
 */
package driver.insoftdev.androidpassenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarTypePriceRule implements Serializable {

    /**
     * Named string values meant for the type field.
     */
    public static final String All = "all";
    public static final String Registered = "registered";
    public static final String Unregistered = "unregistered";

    @SerializedName("id")
    @Expose
    public Integer id_car_type_price_rule;
    @Expose
    public Integer id_company;
    @Expose
    public Integer id_price_rule;
    @Expose
    public Integer id_car_type;
    @Expose
    public Integer id_client;
    @Expose
    public String type;
}
