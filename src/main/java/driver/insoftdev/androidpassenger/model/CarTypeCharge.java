/*
 * Serializable Gson model of the charges for one car type under a price rule. Every field carries
 * @Expose, so a Gson set to require that annotation still reads and writes it. The JSON key "id"
 * maps to id_car_type_charge.
 */
package driver.insoftdev.androidpassenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarTypeCharge implements Serializable {

    /**
     * String tags naming the two charge kinds, percent and value.
     */
    public static final String ChargePercent = "percent";
    public static final String ChargeValue = "value";

    @SerializedName("id")
    @Expose
    public Integer id_car_type_charge;
    @Expose
    public Integer id_company;
    @Expose
    public Integer id_price_rule;
    @Expose
    public Double charge_type;
    @Expose
    public Double car_charge;
    @Expose
    public Double duration_charge;
    @Expose
    public Double vat;
    @Expose
    public Double administration_fee;
    @Expose
    public Double baby_seat;
    @Expose
    public Double extra_card_payment;
    @Expose
    public Double discount;
    @Expose
    public Double extra_waiting_time;
    @Expose
    public Double uncharged_extra_waiting_time;
    @Expose
    public Double stop_on_the_way;
}
