/*
 * Single-method callback that receives one CardDetails object when it completes.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.payment.CardDetails;

public interface SimpleCreditCardCallback {
    void onComplete(CardDetails card);
}
