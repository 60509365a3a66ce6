/*
 * Charges a card through the server's MCB endpoint. It builds a nested PAY request from the card,
 * the price, the app currency and the first booking, and posts it. It then reads either the
 * transaction id or an error explanation from the response. Any failure while building the body or
 * reading the response becomes a localized error.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.List;

import org.json.JSONObject;

public class MCBTransaction extends PaymentTransaction {
	public MCBTransaction() {
		super();
	}

	@Override
	public void charge(CardDetails details, String description, Double price, List<Booking_Obj> bookings, ChargeCompleteCallback completionBlock) {
		// The object first made here is replaced by sendObject on success or set to null on any
		// exception, so null is the only failure signal.
		JSONObject postBody = null;
		try {
			postBody = new JSONObject();
			JSONObject sendObject = new JSONObject();

			//Create card expiry object
			JSONObject expireDateObject = new JSONObject();
			expireDateObject.put("month", details.expiry_month);
			// The year is taken from getShortExpiryYear rather than the raw expiry_year.
			expireDateObject.put("year", details.getShortExpiryYear());

			JSONObject creditCardObject = new JSONObject();
			creditCardObject.put("number", details.card_number);
			creditCardObject.put("securityCode", details.cvc);
			// The card ends up as data.sourceOfFunds.provided.card holding number, securityCode
			// and expiry with month and year.
			creditCardObject.put("expiry", expireDateObject);

			JSONObject cardObject = new JSONObject();
			cardObject.put("card", creditCardObject);

			JSONObject data = new JSONObject();
			JSONObject order = new JSONObject();
			order.put("amount", price);
			order.put("currency", AppSettings.getInstance().CSLocalizationCurrencyCode);

			JSONObject sourceOfFunds = new JSONObject();
			sourceOfFunds.put("type", "CARD");
			sourceOfFunds.put("provided", cardObject);

			data.put("apiOperation", "PAY");
			data.put("sourceOfFunds", sourceOfFunds);
			data.put("order", order);

			sendObject.put("data", data);
			// Only the first booking's id is sent; with no bookings, the key is left out.
			if(bookings != null && bookings.size() > 0)
				sendObject.put("id_booking", bookings.get(0).Booking.id_booking);

			postBody = sendObject;
		} catch (Exception exception) {
			postBody = null;
		}

		if(postBody == null)
			completionBlock.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.unexpected_error)));
		else {
			// Built with the default context and the numeric argument 1; the path and body must be
			// set before start is called.
			ServerQuery serverQuery = new ServerQuery(AppSettings.getDefaultContext(), 1);
			serverQuery.setPath("payment/mcb");
			serverQuery.setPostJson(postBody);
			serverQuery.setResultCallback(() -> {
				String transactionId = null;
				try {
					// The records object is read before the error check, so a response without
					// records falls into the catch on both paths.
					JSONObject records = serverQuery.serverResponse.getJSONObject("records");
					if(serverQuery.errorString.equals(SQError.NoErr)) {
						JSONObject jsonTransaction = records.getJSONObject("transaction");
						transactionId = jsonTransaction.getString("id");
					} else {
						// On a server error, the text from records.userMessage.error.explanation
						// replaces errorString.
						JSONObject userErrorMessage = records.getJSONObject("userMessage");
						JSONObject error = userErrorMessage.getJSONObject("error");
						serverQuery.errorString = error.getString("explanation");
					}
				} catch (Exception e) {
					// A response that can't be read becomes an error even when the server reported
					// none.
					serverQuery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
				}

				// The id is only assigned as the last step of a successful read, so an error
				// always reaches the callback with a null id.
				if (!serverQuery.errorString.equals(SQError.NoErr))
					completionBlock.onComplete(transactionId, SQError.fromMessage(serverQuery.errorString));
				else
					completionBlock.onComplete(transactionId, null);
			});

			serverQuery.start();
		}
	}
}
