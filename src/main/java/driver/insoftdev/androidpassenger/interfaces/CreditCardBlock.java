package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.payment.SCCreditCard;

public interface CreditCardBlock {
    void onComplete(String collectionID, SCCreditCard object);
}
