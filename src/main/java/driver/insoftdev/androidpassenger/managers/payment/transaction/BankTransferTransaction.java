/*
 * A bank transfer payment: it needs no card and keeps the base charge, which reports success at
 * once.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction;

public class BankTransferTransaction extends PaymentTransaction {
	public BankTransferTransaction() {
		super();
	}

	@Override
	public boolean requiresCreditCard(){
		return false;
	}
}
