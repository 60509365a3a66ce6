/*
 * Carries one place's address, coordinates and link as public fields that Gson fills from JSON.
 */
package driver.insoftdev.androidpassenger.model.mapData;

import com.google.gson.annotations.SerializedName;

public class GetAddressPlace
{
    /**
     * Gson maps the JSON key "id" onto this field.
     */
    @SerializedName("id")
    public String id_place;
    public String url;
    public Double latitude;
    public Double longitude;
    public String address;
}
