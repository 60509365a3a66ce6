/*
 * Serializable Gson record of a rating tied to a driver, client, booking and company. It holds
 * feedback text plus separate driver and service scores, and JSON "id" fills id_rating.
 */
package driver.insoftdev.androidpassenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DriverRating implements Serializable {


    @SerializedName("id")
    @Expose
    public Integer id_rating;

    @Expose
    public Integer id_driver;

    @Expose
    public Integer id_client;

    @Expose
    public Integer id_booking;

    @Expose
    public Integer id_company;

    @Expose
    public String feed_back;

    @Expose
    public Double driver_rating;

    @Expose
    public Double service_rating;

}
