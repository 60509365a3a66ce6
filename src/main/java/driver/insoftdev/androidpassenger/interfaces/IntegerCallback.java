/*
 * Single-method callback that receives one Integer result when it completes.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface IntegerCallback {
    void onComplete(Integer returnedInteger);
}
