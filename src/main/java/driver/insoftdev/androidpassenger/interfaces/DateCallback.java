/*
 * Completion callback that returns a Date together with a message string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import java.util.Date;

public interface DateCallback {
    void onComplete(Date date, String message);
}
