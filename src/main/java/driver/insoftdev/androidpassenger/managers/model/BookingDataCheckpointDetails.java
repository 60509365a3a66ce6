/*
 * Pairs a SimpleBookingEntry with an int dataSource tag; the constructor stores both as given,
 * with no null or range checks.
 */
package driver.insoftdev.androidpassenger.managers.model;

import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleBookingEntry;

public class BookingDataCheckpointDetails {
    public SimpleBookingEntry data;
    public int dataSource;

    public BookingDataCheckpointDetails(SimpleBookingEntry data, int dataSource) {
        this.data = data;
        this.dataSource = dataSource;
    }
}
