/*
 * Single-method callback that receives one DriverRating when it completes.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.DriverRating;

public interface RatingCallback {
    void onComplete(DriverRating rating);
}
