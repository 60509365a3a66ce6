/*
 * Completion callback that delivers a raw Map together with an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import java.util.Map;

public interface MapCallback {
    void onComplete(Map llData, String error);
}
