/*
 * Pays from the client's wallet by posting the first booking's id and the amount to a wallet path
 * built from the client's id. It needs no card, and it never returns a transaction id.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.List;

import org.json.JSONObject;

public class WalletTransaction extends PaymentTransaction {
	public WalletTransaction() {
		super();
	}

	@Override
	public boolean requiresCreditCard(){
		return false;
	}

	@Override
	public void charge(CardDetails details, String description, Double price, List<Booking_Obj> bookings, ChargeCompleteCallback completionBlock) {
		String errorMessage = SQError.NoErr;
		JSONObject jsonObject = new JSONObject();

		try {
			// Null or empty bookings throw here and become the unexpected-error message.
			jsonObject.put("id_booking", bookings.get(0).Booking.id_booking);
		}catch (Exception e){
			errorMessage = Localization.capitalizedSentence(R.string.unexpected_error);
		}

		// This is a separate try, so an amount the JSON rejects, such as NaN, sets its own
		// message. If both steps fail, this later message wins.
		try {
			jsonObject.put("amount", price);
		}catch (Exception e){
			errorMessage = Localization.capitalizedSentence(R.string.invalid_payment_value);
		}

		// Any build error ends the call here without a server request; the callback is optional
		// throughout.
		if (!errorMessage.equals(SQError.NoErr)) {
			if(completionBlock != null)
				completionBlock.onComplete(null, SQError.fromMessage(errorMessage));
			return;
		}

		ServerQuery serverQuery = new ServerQuery(1);
		serverQuery.setPostJson(jsonObject);
		serverQuery.setPath("payment/client_wallet/" + AccountManager.getInstance().client.id_client);
		// On failure, the error is built from the whole server response rather than from
		// errorString.
		serverQuery.start(() -> {
			if(completionBlock != null)
				completionBlock.onComplete(null, serverQuery.errorString.equals(SQError.NoErr) ? null : SQError.fromResponse(serverQuery.serverResponse));
		});
	}
}
