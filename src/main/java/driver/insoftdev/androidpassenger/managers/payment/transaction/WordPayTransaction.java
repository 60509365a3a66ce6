/*
 * Charges a card in two asynchronous steps. The WorldPay SDK first turns the card into a
 * single-use token. The token, amount, currency, description, order code and billing address are
 * then posted to the server's worldpay endpoint. The callback receives the returned order code, or
 * an error from the SDK, from building the JSON or from the server.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction;

import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.worldpay.Card;
import com.worldpay.HttpServerResponse;
import com.worldpay.ResponseCard;
import com.worldpay.ResponseError;
import com.worldpay.WorldPay;
import com.worldpay.WorldPayError;
import com.worldpay.WorldPayResponse;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class WordPayTransaction extends PaymentTransaction {
	public WordPayTransaction() {
		super();
	}

	@Override
	public void charge(CardDetails details, String description, Double price, List<Booking_Obj> bookings, ChargeCompleteCallback completionBlock) {
		// The shared SDK instance is set up again on each charge with the app's client key and a
		// non-reusable token.
		WorldPay instance = WorldPay.getInstance();
		instance.setClientKey(AppSettings.getInstance().CSPaymentWorldPayClientKey);
		instance.setReusable(false);
		Card.setValidationType(200);

		//Create A New Card Object
		Card wpCard = new Card();
		wpCard.setHolderName(details.card_owner)
				.setCardNumber(details.card_number)
				.setCvc(details.cvc)
				.setExpiryMonth(details.expiry_month)
				.setExpiryYear(details.expiry_year);

		// The token task only runs once it is executed below; its result arrives in one of the
		// three WorldPayResponse methods.
		AsyncTask<Void, Void, HttpServerResponse> createTokenAsyncTask = instance.createTokenAsyncTask(AppSettings.getDefaultContext(), wpCard, new WorldPayResponse() {
			@Override
			public void onSuccess(ResponseCard responseCard) {
				JSONObject jsonData = new JSONObject();
				try {
					jsonData.put("token", responseCard.getToken());
					jsonData.put("amount", price);
					jsonData.put("currencyCode", AppSettings.getInstance().CSLocalizationCurrencyCode);
					jsonData.put("name", Localization.capitalizedSentence(R.string.payment));
					jsonData.put("orderDescription", description);
					// The first booking's id is the order code. Without bookings, a random int is
					// used, which may be negative.
					if(bookings != null && bookings.size() > 0)
						jsonData.put("customerOrderCode", bookings.get(0).Booking.id_booking);
					else
						jsonData.put("customerOrderCode", new Random().nextInt());

					jsonData.put("address1", details.address);
					// The second and third address lines and the state are always sent as empty
					// strings.
					jsonData.put("address2", "");
					jsonData.put("address3", "");
					jsonData.put("postalCode", details.postal_code);
					jsonData.put("city", AccountManager.getInstance().client.city);
					jsonData.put("state", "");
					jsonData.put("countryCode", AppSettings.getInstance().CSLocalizationCountryShort);
				} catch (Exception exception) {
					// Any JSON failure nulls the data, which the check below turns into the
					// generic error.
					jsonData = null;
				}

				if(jsonData == null)
					completionBlock.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.unexpected_error)));
				else {
					ServerQuery serverQuery = new ServerQuery(AppSettings.getDefaultContext(), 1);
					serverQuery.setPath("payment/worldpay");
					serverQuery.setPostJson(jsonData);
					serverQuery.setResultCallback(() -> {
						String orderCode = null;
						try {
							// On success, the order code is read from records.orderCode. On
							// failure, records.userMessage replaces the error text, and a response
							// that can't be read becomes a localized error.
							if (serverQuery.errorString.equals(SQError.NoErr))
								orderCode = serverQuery.serverResponse.getJSONObject("records").getString("orderCode");
							else
								serverQuery.errorString = serverQuery.serverResponse.getJSONObject("records").getString("userMessage");
						} catch (Exception e) {
							serverQuery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
							orderCode = null;
						}

						completionBlock.onComplete(orderCode, serverQuery.errorString.equals(SQError.NoErr) ? null : SQError.fromMessage(serverQuery.errorString));
					});

					// Volley's policy here means a 5000 ms timeout with zero retries, so the
					// payment post is sent only once.
					serverQuery.retryPolicy = new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
					serverQuery.start();
				}
			}

			@Override
			public void onResponseError(ResponseError responseError) {
				// Token errors from the SDK are reported with their message and a null order code.
				completionBlock.onComplete(null, SQError.fromMessage(responseError.getMessage()));
			}

			@Override
			public void onError(WorldPayError worldPayError) {
				completionBlock.onComplete(null, SQError.fromMessage(worldPayError.getMessage()));
			}
		});

		// The task is executed only when the SDK returned one; otherwise this method starts
		// nothing and no callback follows from it.
		if(createTokenAsyncTask != null)
			createTokenAsyncTask.execute();
	}
}
