/*
 * Completion callback that returns an untyped Object result alongside an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface ObjectCallback {
    void onComplete(Object result, String error);
}
