/*
 * Completion callback that delivers a PaymentMethod together with a message string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;

public interface PaymentMethodCallback {
    void onComplete(PaymentMethod paymentMethod, String message);
}
