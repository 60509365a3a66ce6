/*
 * Carries the shuttle booking options: whether a return trip is booked, and the counts of check-in
 * and hand luggage, which default to false and 0.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Shuttle implements Serializable
{
    @Expose
    @SerializedName("return")// 'return' is a reserved keyword
    public Boolean return_booking;

    @Expose
    public Integer checkin_luggage;

    @Expose
    public Integer hand_luggage;

    public Shuttle()
    {
        return_booking = false;
        checkin_luggage = hand_luggage = 0;
    }
}
