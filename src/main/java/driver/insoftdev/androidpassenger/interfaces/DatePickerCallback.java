/*
 * Completion callback with a Date, a Double weekday and a Boolean pickup flag.
 */
package driver.insoftdev.androidpassenger.interfaces;

import java.util.Date;

public interface DatePickerCallback {
    void onComplete(Date date, Double weekday, Boolean pickup);
}
