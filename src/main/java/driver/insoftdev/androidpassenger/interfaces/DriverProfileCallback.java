/*
 * Completion callback that delivers a DriverProfile together with an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.managers.tracking.DriverProfile;

public interface DriverProfileCallback {
    void onComplete(DriverProfile profile, String error);
}
