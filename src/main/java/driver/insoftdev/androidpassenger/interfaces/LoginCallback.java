/*
 * Completion callback that carries a Client, an error message string and an SQError object
 * together.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

public interface LoginCallback {
    void onComplete(Client user, String errorMsg, SQError sqError);
}
