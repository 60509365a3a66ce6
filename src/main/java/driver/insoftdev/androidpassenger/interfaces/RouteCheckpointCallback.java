/*
 * Completion callback that delivers a RouteCheckpoint together with a message string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;

public interface RouteCheckpointCallback {
    void onComplete(RouteCheckpoint object, String message);
}
