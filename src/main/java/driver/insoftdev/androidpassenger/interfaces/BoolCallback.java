/*
 * Completion callback that reports only a boolean success flag.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface BoolCallback {
    void onComplete(boolean success);
}
