/*
 * Single-method callback that receives one ADRule object when it completes.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.ADRule;

public interface ADRuleBlock {
    void onComplete(ADRule object);
}
