/*
 * A cash payment: it needs no card and keeps the base charge, which reports success at once.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction;

public class CashTransaction extends PaymentTransaction {
	public CashTransaction() {
		super();
	}

	@Override
	public boolean requiresCreditCard(){
		return false;
	}
}
