/*
 * Holds one booking form entry: an integer entry type, a via index and a route checkpoint, which
 * neither constructor sets.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.form;

import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;

public class SimpleBookingEntry {

    public int entryType;

    public int viaIndex;

    public RouteCheckpoint routeCheckpoint;

    public SimpleBookingEntry(int entry, int viaIndex)
    {
        entryType = entry;
        this.viaIndex = viaIndex;
    }

    public SimpleBookingEntry(int entry)
    {
        // Delegates with a via index of zero.
        this(entry, 0);
    }
}
