package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.voucher.VoucherRuleSet;

/**
 * Completion callback that returns a VoucherRuleSet alongside a second string argument.
 */
public interface VoucherRuleSetCallback {
    void onComplete(VoucherRuleSet object, String string);
}
