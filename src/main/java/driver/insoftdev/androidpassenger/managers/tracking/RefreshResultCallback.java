/*
 * Callback that receives the outcome of a refresh when it finishes.
 */
package driver.insoftdev.androidpassenger.managers.tracking;

public interface RefreshResultCallback {
    void onComplete(RefreshResult refreshResult);
}
