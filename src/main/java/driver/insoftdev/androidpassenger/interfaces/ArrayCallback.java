/*
 * Completion callback with an error string first, then an untyped ArrayList.
 */
package driver.insoftdev.androidpassenger.interfaces;

import java.util.ArrayList;

public interface ArrayCallback {
    void onComplete(String error, ArrayList array);
}
