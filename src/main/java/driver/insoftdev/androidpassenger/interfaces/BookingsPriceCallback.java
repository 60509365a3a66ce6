/*
 * Completion callback that returns a list of Booking_Obj entries, a Double price and an error
 * string together.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;

import java.util.ArrayList;

public interface BookingsPriceCallback {
    void onComplete(ArrayList<Booking_Obj> bookings, Double price, String error);
}
