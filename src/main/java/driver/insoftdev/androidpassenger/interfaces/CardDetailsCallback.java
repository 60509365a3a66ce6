/*
 * Completion callback that delivers CardDetails together with a message string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.payment.CardDetails;

public interface CardDetailsCallback {
    void onComplete(CardDetails object, String message);
}
