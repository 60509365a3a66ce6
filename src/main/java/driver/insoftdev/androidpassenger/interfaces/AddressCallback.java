/*
 * Completion callback that delivers an address string alongside an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface AddressCallback {
    void onComplete(String address, String error);
}
