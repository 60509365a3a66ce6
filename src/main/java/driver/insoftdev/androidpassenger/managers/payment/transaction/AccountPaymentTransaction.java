/*
 * A payment charged to the account: it needs no card and keeps the base charge, which reports
 * success at once.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction;

public class AccountPaymentTransaction extends PaymentTransaction {
	public AccountPaymentTransaction() {
		super();
	}

	@Override
	public boolean requiresCreditCard(){
		return false;
	}
}
