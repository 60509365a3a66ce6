/*
 * Completion callback that returns a Double value alongside an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface DoubleCallback {
    void onComplete(Double returnValue, String error);
}
