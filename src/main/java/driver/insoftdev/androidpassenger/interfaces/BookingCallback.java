/*
 * Completion callback that returns a Booking_Obj together with an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;

public interface BookingCallback {
    void onComplete(Booking_Obj booking, String error);
}
