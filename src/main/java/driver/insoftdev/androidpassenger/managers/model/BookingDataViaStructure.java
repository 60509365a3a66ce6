/*
 * Wraps an untyped data object with an int dataSource tag, stored as given.
 */
package driver.insoftdev.androidpassenger.managers.model;

public class BookingDataViaStructure {
    public Object data;
    public int dataSource;

    public BookingDataViaStructure(Object data, int dataSource) {
        this.data = data;
        this.dataSource = dataSource;
    }
}
