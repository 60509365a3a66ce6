/*
 * Completion callback that delivers a Double price alongside an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface BookingPriceCallback {
    void onComplete(Double price, String error);
}
