package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.TravelService;

import java.util.List;

/**
 * Completion callback that delivers a list of TravelService objects together with an error-code
 * string.
 */
public interface TravelServicesCallback {
    void onComplete(List<TravelService> services, String errorCode);
}
