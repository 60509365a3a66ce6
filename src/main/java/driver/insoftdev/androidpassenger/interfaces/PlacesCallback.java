/*
 * Completion callback that returns an untyped ArrayList alongside an error-code string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import java.util.ArrayList;

public interface PlacesCallback {
    void onComplete(ArrayList foundPlaces, String errorCode);
}
