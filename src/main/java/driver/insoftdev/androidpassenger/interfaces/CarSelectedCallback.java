/*
 * Single-method callback that receives the chosen CarType when it completes.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.CarType;

public interface CarSelectedCallback {
    void onComplete(CarType type);
}
