/*
 * Completion callback with a success flag, a service type and a message.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface BookingConfirmedCallback {
    void onComplete(boolean success, Integer serviceType, String message);
}
