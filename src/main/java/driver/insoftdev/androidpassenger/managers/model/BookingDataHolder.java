/*
 * Carries an untyped data object with int dataType and dataSource tags, storing all three exactly
 * as passed.
 */
package driver.insoftdev.androidpassenger.managers.model;

public class BookingDataHolder {
    public Object data;
    public int dataType;
    public int dataSource;

    public BookingDataHolder(Object data, int dataType, int dataSource) {
        this.data = data;
        this.dataType = dataType;
        this.dataSource = dataSource;
    }
}
