package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.voucher.Voucher;

/**
 * Completion callback that returns a Voucher together with a second string argument.
 */
public interface VoucherCallback {
    void onComplete(Voucher object, String string);
}
