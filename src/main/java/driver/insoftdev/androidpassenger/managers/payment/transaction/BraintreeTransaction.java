/*
 * Charges a card through Braintree as a chain of asynchronous steps. It fetches a client token
 * from the server, builds a BraintreeFragment with it and tokenizes the card into a nonce. It then
 * runs 3-D Secure verification on that nonce and posts the verified nonce and the amount to the
 * server. The price and the callback are kept in fields because the later steps run in listeners
 * after charge has returned. Failures and the final transaction id go through two private helpers
 * that call the stored callback.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.ThreeDSecure;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.CardNonce;
import com.braintreepayments.api.models.ThreeDSecureAdditionalInformation;
import com.braintreepayments.api.models.ThreeDSecurePostalAddress;
import com.braintreepayments.api.models.ThreeDSecureRequest;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.SQGetBraintreeToken;
import driver.insoftdev.androidpassenger.serverQuery.SQPostBraintreeNonce;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

import java.util.List;

import org.json.JSONObject;

public class BraintreeTransaction extends PaymentTransaction {
	/**
	 * Set by each charge call and read by both result helpers; while it is null, results are
	 * dropped.
	 */
	private ChargeCompleteCallback transactionCompletionBlock;
	/**
	 * Read later by the 3-D Secure request and by the posted JSON, so it must be set before the
	 * token query starts.
	 */
	private Double chargeAmount;
	/**
	 * Created again for each charge from the fetched client token; the tokenize and verification
	 * listeners all attach to it.
	 */
	private BraintreeFragment mBraintreeFragment = null;

	public BraintreeTransaction() {
		super();
	}

	@Override
	public void charge(final CardDetails details, String description, final Double price, List<Booking_Obj> bookings, ChargeCompleteCallback blockCallback) {
		// Both values are stored before the query starts because the lambdas below run after
		// charge returns.
		chargeAmount = price;
		transactionCompletionBlock = blockCallback;
		final SQGetBraintreeToken serverQueryBraint = new SQGetBraintreeToken(AppSettings.getDefaultContext());
		serverQueryBraint.Start(() -> {
			// A server error is checked first, then a missing token; the card is only looked at
			// once both pass.
			if(!serverQueryBraint.errorString.equals(SQError.NoErr)) {
				tranzactionFailedWithError(serverQueryBraint.errorString);
			} else if(serverQueryBraint.token == null) {
				tranzactionFailedWithError(Localization.capitalizedSentence(R.string.initialize_payment_failed) + "\n" + Localization.capitalizedSentence(R.string.invalid_client_token));
			} else if(details != null && details.card_number != null && details.expiry_year != null && details.expiry_month != null && details.cvc != null) {
				String errorMessage = SQError.NoErr;
				mBraintreeFragment = null;
				// Any exception from creating the fragment becomes the generic unexpected-error
				// message instead of leaving the method.
				try {
					mBraintreeFragment = BraintreeFragment.newInstance(AppSettings.getDefaultActivity(), serverQueryBraint.token);
				} catch (Exception exception) {
					errorMessage = Localization.capitalizedSentence(R.string.unexpected_error);
				}

				if(!errorMessage.equals(SQError.NoErr))
					tranzactionFailedWithError(errorMessage);
				else {
					// The expiry is sent as month then year joined by a slash, so a month of 7 and
					// a year of 2027 give "7/2027".
					CardBuilder cardBuilder = new CardBuilder()
							.cardNumber(details.card_number)
							.expirationDate(details.expiry_month + "/" + details.expiry_year)
							.cvv(details.cvc)
							.streetAddress(details.address)
							.postalCode(details.postal_code);

					// The nonce is not returned here; it arrives through the
					// PaymentMethodNonceCreatedListener added on the fragment.
					Card.tokenize(mBraintreeFragment, cardBuilder);
					mBraintreeFragment.addListener((PaymentMethodNonceCreatedListener) paymentMethodNonce -> {
						// Only card nonces go on to verification; any other nonce type is ignored
						// by this listener.
						if (paymentMethodNonce instanceof CardNonce) {
							CardNonce cardNonce = (CardNonce) paymentMethodNonce;
							ThreeDSecurePostalAddress address = new ThreeDSecurePostalAddress();
							ThreeDSecureAdditionalInformation additionalInformation = new ThreeDSecureAdditionalInformation();
							Client myClient = AccountManager.getInstance().client;

							// The client name is split on single spaces. With "Ana Maria Pop", the
							// given name is "Ana" and the surname is "Pop". A one-word name sets
							// only the given name.
							String []names = myClient.name.split(" ");
							if(names.length > 0)
								address = address.givenName(names[0]);
							if(names.length > 1)
								address = address.surname(names[names.length - 1]);

							// The postal code comes from the card details, while phone, street and
							// city come from the client record.
							address.phoneNumber(myClient.mobile_number)
									.streetAddress(myClient.street)
									.locality(myClient.city)
									.postalCode(details.postal_code);

							additionalInformation = additionalInformation.shippingAddress(address);

							// The amount is sent as the Double's text, so 12.5 becomes "12.5". The
							// same address is used for both billing and shipping.
							ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest()
									.amount(chargeAmount.toString())
									.email(myClient.email)
									.billingAddress(address)
									.nonce(cardNonce.getNonce())
									.versionRequested(ThreeDSecureRequest.VERSION_2)
									.additionalInformation(additionalInformation);

							// This listener receives the nonce returned after verification; a card
							// nonce is posted to the server, and anything else fails with the
							// generic error.
							mBraintreeFragment.addListener((PaymentMethodNonceCreatedListener) paymentMethodNonce12 -> {
								if (paymentMethodNonce12 instanceof CardNonce) {
									finishBraintreeTransaction(paymentMethodNonce12.getNonce());
								} else
									tranzactionFailedWithError(Localization.capitalizedSentence(R.string.unexpected_error));
							});
							// The lookup callback continues verification straight away, passing
							// the request and lookup result back to the SDK.
							ThreeDSecure.performVerification(mBraintreeFragment, threeDSecureRequest, (request, lookup) -> ThreeDSecure.continuePerformVerification(mBraintreeFragment, request, lookup));

						}
					});

					// Errors reported by the fragment are forwarded to the callback with their
					// message.
					mBraintreeFragment.addListener((BraintreeErrorListener) error -> tranzactionFailedWithError(error.getMessage()));

					mBraintreeFragment.addListener((BraintreeErrorListener) error -> tranzactionFailedWithError(error.getMessage()));

				}
			} else
				tranzactionFailedWithError(Localization.capitalizedSentence(R.string.invalid_credit_card));
		});
	}

	/**
	 * Posts the nonce and the stored amount as JSON. It is public and relies on charge having set
	 * chargeAmount and the callback first.
	 */
	public void finishBraintreeTransaction(String nonceString) {
		JSONObject jsonObject = new JSONObject();
		boolean completeJSonObject = true;
		// JSONObject.put rejects a NaN or infinite Double, so such an amount ends in the generic
		// error and nothing is sent.
		try {
			jsonObject.put("paymentMethodNonce", nonceString);
			jsonObject.put("amount", chargeAmount);
		} catch (Exception exception) {
			completeJSonObject = false;
		}

		if(!completeJSonObject)
			tranzactionFailedWithError(Localization.capitalizedSentence(R.string.unexpected_error));
		else {
			SQPostBraintreeNonce serverQueryPostBraintreeNonce = new SQPostBraintreeNonce(AppSettings.getDefaultContext());
			// A query without an error counts as success, and the server's transactionId becomes
			// the reported id.
			serverQueryPostBraintreeNonce.Start(jsonObject, () -> {
				if(serverQueryPostBraintreeNonce.errorString.equals(SQError.NoErr))
					tranzactionSuccessWithOrderID(serverQueryPostBraintreeNonce.transactionId);
				else
					tranzactionFailedWithError(serverQueryPostBraintreeNonce.errorString);
			});
		}
	}

	/**
	 * The message is wrapped with SQError.fromMessage, and the id is null.
	 */
	private void tranzactionFailedWithError(String error){
		if(transactionCompletionBlock != null){
			transactionCompletionBlock.onComplete(null, SQError.fromMessage(error));
		}
	}

	/**
	 * Success is reported with a null error, which is what the callback contract treats as
	 * success.
	 */
	private void tranzactionSuccessWithOrderID(String orderID){
		if(transactionCompletionBlock != null){
			transactionCompletionBlock.onComplete(orderID, null);
		}
	}
}
