/*
 * Charges a card through the Instapago payment endpoint. Card details, description and amount are
 * copied into a flat JSON body and posted, and the reply's records object fills voucher,
 * transactionId, message and success. A reply that parses but reports success false is still
 * treated as an error, with the server's message as the error text. Any error gets the
 * payment-details failure heading before the caller's callback runs. The callback is called either
 * from the completion handler or directly when the body could not be built.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.android.volley.Request;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQPostInstapagoPayment extends ServerQuery {
    public String transactionId = "";
    public String message = "";
    public String voucher = "";
    /**
     * Read with optBoolean and a default of false, so a missing success key counts as a failed
     * payment.
     */
    public Boolean success = false;

    public SQPostInstapagoPayment(Context context) {
        super(context, Request.Method.POST);
    }

    public void Start(CardDetails cardDetails, String desc, Double amount, final SQResult onCompleteCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                if (errorString.equalsIgnoreCase(SQError.NoErr)) {
                    try {
                        JSONObject resultsInfo = serverResponse.getJSONObject("records");
                        // voucher, id and message are required: if any one is missing, the read
                        // throws and the error becomes the unreadable-response message, though
                        // fields read before it keep their new values.
                        voucher = resultsInfo.getString("voucher");
                        transactionId = resultsInfo.getString("id");
                        message = resultsInfo.getString("message");
                        success = resultsInfo.optBoolean("success", false);
                        // Putting the server message into errorString lets the heading below
                        // apply; for example, a declined payment shows the failure heading, a
                        // newline, then the server's message.
                        if (!success)
                            errorString = message;
                    } catch (Exception e) {
                        errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }
                }
                if (!errorString.equalsIgnoreCase(SQError.NoErr)) {
                    errorString = Localization.capitalizedSentence(R.string.post_payment_details_failed) + '\n' + errorString;
                }

                onCompleteCallback.onComplete();
            }
        };

        JSONObject postDict = new JSONObject();
        try {
            postDict.put("Amount", amount);
            postDict.put("Description", desc);
            postDict.put("CardHolder", cardDetails.card_owner);
            postDict.put("CardNumber", cardDetails.card_number);
            postDict.put("CVC", cardDetails.cvc);
            // The month is zero-padded to two digits and joined to the year with a slash, so month
            // 3 becomes 03, a slash, then expiry_year as stored.
            postDict.put("ExpirationDate", String.format("%02d", new Integer(cardDetails.expiry_month)) + "/" + cardDetails.expiry_year);
            postDict.put("CardHolderID", cardDetails.cardHolderID);

            //region server query setup
            super.setPath("payment/instapago/create_payment");
            super.setPostJson(postDict);
            //endregion
        } catch (Exception e) {
            // The exception text is dropped here; the user sees only the generic unexpected-error
            // wording under the heading.
            errorString = Localization.capitalizedSentence(R.string.post_payment_details_failed) + '\n' + Localization.capitalizedSentence(R.string.unexpected_error);
        }

        // errorString is still NoErr only when the body was built, so only then does the request
        // run.
        if (errorString.equals(SQError.NoErr)) {
            super.start();
        } else onCompleteCallback.onComplete();
    }
}
