/*
 * Completion callback with a collection ID string and an SCCardDetails object.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.payment.SCCardDetails;

public interface CreditCardBlock {
    void onComplete(String collectionID, SCCardDetails object);
}
