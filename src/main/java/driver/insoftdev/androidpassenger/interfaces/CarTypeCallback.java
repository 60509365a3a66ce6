/*
 * Single-method callback that hands back one CarType when it completes.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.CarType;

public interface CarTypeCallback {
    void onComplete(CarType carType);
}
