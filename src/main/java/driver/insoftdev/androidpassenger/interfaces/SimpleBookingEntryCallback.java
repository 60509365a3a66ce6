/*
 * Single-method callback that receives one SimpleBookingEntry from the booking form.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleBookingEntry;

public interface SimpleBookingEntryCallback {
    void onComplete(SimpleBookingEntry entry);
}
