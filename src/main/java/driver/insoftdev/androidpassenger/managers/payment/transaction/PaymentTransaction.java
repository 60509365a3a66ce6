/*
 * The base type for all payment methods, with a factory that picks the subclass from a payment
 * method's name. By default a payment needs a card and its charge reports success at once with no
 * id. Subclasses override requiresCreditCard, charge or both. Every charge reports through
 * ChargeCompleteCallback.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction;

import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.payment.transaction.mytmoney.MyTMoneyTransaction;
import driver.insoftdev.androidpassenger.managers.payment.transaction.payHost.PayHostTransaction;
import driver.insoftdev.androidpassenger.managers.payment.transaction.paytabs.PayTabsTransaction;
import driver.insoftdev.androidpassenger.managers.payment.transaction.stripe.StripeTransaction;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

import java.util.List;

public class PaymentTransaction {

	/**
	 * Returns null both for a null method and for a name that matches none of the branches below.
	 */
	public static PaymentTransaction create(PaymentMethod paymentMethod){
		if(paymentMethod == null)
			return null;

		PaymentTransaction transaction = null;

		// The name is compared against each CSPaymentMethod constant in turn, and the first match
		// decides the subclass.
		if(paymentMethod.name.equals(CSPaymentMethod.BankTransfer))
			transaction = new BankTransferTransaction();
		else if(paymentMethod.name.equals(CSPaymentMethod.Cash))
			transaction = new CashTransaction();
		else if(paymentMethod.name.equals(CSPaymentMethod.Braintree))
			transaction = new BraintreeTransaction();
		else if(paymentMethod.name.equals(CSPaymentMethod.Instapago))
			transaction = new InstapagoTransaction();
		else if(paymentMethod.name.equals(CSPaymentMethod.MCB))
			transaction = new MCBTransaction();
		else if(paymentMethod.name.equals(CSPaymentMethod.Account))
			transaction = new AccountPaymentTransaction();
		else if(paymentMethod.name.equals(CSPaymentMethod.Stripe))
			transaction = new StripeTransaction();
		else if(paymentMethod.name.equals(CSPaymentMethod.WorldPay))
			transaction = new WordPayTransaction();
		else if(paymentMethod.name.equals(CSPaymentMethod.MyTMoney))
			transaction = new MyTMoneyTransaction();
		else if(paymentMethod.name.equals(CSPaymentMethod.PayHost))
			transaction = new PayHostTransaction();
		else if(paymentMethod.name.equals(CSPaymentMethod.PayTabs))
			transaction = new PayTabsTransaction();
		else if(paymentMethod.name.equals(CSPaymentMethod.Wallet))
			transaction = new WalletTransaction();

		return transaction;
	}

	public PaymentTransaction() {

	}

	/**
	 * Callers can use this to decide whether card details must be collected before calling charge.
	 */
	public boolean requiresCreditCard(){
		return true;
	}

	/**
	 * The default calls back synchronously with a null id and a null error, which counts as
	 * success. The account, bank transfer and cash payments rely on it.
	 */
	public void charge(final CardDetails details, String description, Double price, List<Booking_Obj> bookings, ChargeCompleteCallback blockCallback) {
		blockCallback.onComplete(null, null);
	}

	/**
	 * A null error means success. The transaction id may still be null on success, as with the
	 * default charge and the wallet charge.
	 */
	public interface ChargeCompleteCallback {
		void onComplete(String transactionID, SQError error);
	}
}
