package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.TravelService;

/**
 * Single-method callback that receives one TravelService when it completes.
 */
public interface TravelServiceCallback {
    void onComplete(TravelService service);
}
