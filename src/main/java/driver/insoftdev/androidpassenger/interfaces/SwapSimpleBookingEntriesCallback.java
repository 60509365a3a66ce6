/*
 * Completion callback that receives two SimpleBookingEntry objects, the previous entry followed by
 * the current one.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleBookingEntry;

public interface SwapSimpleBookingEntriesCallback {
    void onComplete(SimpleBookingEntry previousEntry, SimpleBookingEntry currentEntry);
}
