/*
 * Charges a card through Instapago. It first makes sure the card has a holder name and a holder
 * ID, asking the user for whichever is missing. It then posts the payment and, on success, shows
 * the returned voucher in a web view dialog. The transaction id reaches the callback only when
 * that dialog is dismissed. Errors from the prompts or from the server are passed straight to the
 * callback with a null id.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction;

import android.text.Html;

import driver.insoftdev.androidpassenger.interfaces.ObjectCallback;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.SQPostInstapagoPayment;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleWebViewDialogFragment;

import java.util.List;

public class InstapagoTransaction extends PaymentTransaction {
	public InstapagoTransaction() {
		super();
	}

	@Override
	public void charge(CardDetails details, String description, Double price, List<Booking_Obj> bookings, ChargeCompleteCallback completionBlock){
		validateInstapagoCard(details, (name, errorMessage) -> {
			// The validation callback reports success by returning SQError.NoErr as its error
			// text, not null.
			if(errorMessage.equals(SQError.NoErr)) {
				SQPostInstapagoPayment serverQuery = new SQPostInstapagoPayment(AppSettings.getDefaultContext());
				serverQuery.Start(details, description, price, () -> {
					if(serverQuery.errorString.equals(SQError.NoErr)){
						String html =  "<html>" +
								"<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>";

						html += "<body>";
						// The voucher goes through Html.fromHtml and toString, so entity-escaped
						// markup comes out as literal tags. Each "<table " is then given a centre
						// alignment attribute.
						html += Html.fromHtml(serverQuery.voucher).toString().replaceAll("<table ", "<table align=\"center\"");
						html += "</body>";

						html += "</html>";

						SimpleWebViewDialogFragment fragment = new SimpleWebViewDialogFragment();
						fragment.htmlStringToLoad = html;
						fragment.isFullScreen = false;
						// Completion is deferred to the dialog's dismissal, so the caller only
						// hears of success once the voucher is closed.
						fragment.dismissBlock = () -> completionBlock.onComplete(serverQuery.transactionId, null);
						fragment.show();
						// The server's message is shown as an info notice while the dialog is
						// open.
						GlobalNotifier.displayInfoMessage(serverQuery.message);
					}
					else
						completionBlock.onComplete(null, SQError.fromMessage(serverQuery.errorString));
				});
			} else
				completionBlock.onComplete(null, SQError.fromMessage(errorMessage));
		});
	}

	/**
	 * Fills one missing field per pass and then calls itself again, asking for the holder name
	 * before the holder ID, so it takes at most three passes. It finishes with the details and
	 * NoErr, or with the first prompt error. The card details object is changed in place.
	 */
	public void validateInstapagoCard(final CardDetails cardDetails, final ObjectCallback completionBlock) {
		if(cardDetails.card_owner == null) {
			PaymentManager.requestCardHolderName((value, errorMessage) -> {
				if(errorMessage.equals(SQError.NoErr)) {
					cardDetails.card_owner = (String) value;
					validateInstapagoCard(cardDetails, completionBlock);
				} else
					completionBlock.onComplete(null, errorMessage);
			});
		} else if(cardDetails.cardHolderID == null) {
			PaymentManager.requestCardHolderID((value, errorMessage) -> {
				if(errorMessage.equals(SQError.NoErr)) {
					cardDetails.cardHolderID = (String) value;
					validateInstapagoCard(cardDetails, completionBlock);
				} else
					completionBlock.onComplete(null, errorMessage);
			});
		} else
			completionBlock.onComplete(cardDetails, SQError.NoErr);
	}
}
