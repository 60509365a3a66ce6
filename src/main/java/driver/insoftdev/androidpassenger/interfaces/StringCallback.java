/*
 * Single-method callback that receives one String result when it completes.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface StringCallback {
    void onComplete(String returnedString);
}
