/*
 * Plain data holder for a route checkpoint's address details, notes, recipient name and phone,
 * mapped to JSON by Gson.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;

public class RouteCheckpointDetails
{
    @Expose
    public String address_details;

    @Expose
    public String observations;

    @Expose
    public String recipient_name;

    @Expose
    public String phone_number;
}
