/*
 * Completion callback that delivers a list of CardDetails together with an error-code string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.payment.CardDetails;

import java.util.List;

public interface CreditCardsCallback {
    void onComplete(List<CardDetails> blocks, String errorCode);
}
