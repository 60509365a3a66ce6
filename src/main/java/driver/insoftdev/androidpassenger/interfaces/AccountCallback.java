/*
 * Completion callback that hands back an Account together with an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.Account;

public interface AccountCallback {
    void onComplete(Account object, String error);
}
