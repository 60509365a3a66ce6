/*
 * Completion callback that carries LoginDetails, a message string and an SQError object together
 * in one call.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.LoginDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

public interface ComplexLoginCallback {
    void onComplete(LoginDetails details, String message, SQError error);
}
