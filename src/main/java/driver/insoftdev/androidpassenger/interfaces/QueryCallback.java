/*
 * Completion callback whose only argument is an SQError object.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

public interface QueryCallback {
    void onComplete(SQError error);
}
