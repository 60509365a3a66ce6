/*
 * Completion callback that returns CardDetails alongside an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.payment.CardDetails;

public interface CreditCardCallback {
    void onComplete(CardDetails object, String error);
}
