/*
 * Requests a Braintree client token from the server's payment endpoint and stores it in token.
 * Start installs the completion handler and starts the request. The handler reads records.token
 * and reports an unreadable response with a generic message. It then puts the payment-token
 * failure text in front of any error before calling resultCallback.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQGetBraintreeToken extends ServerQuery {
    /**
     * Stays null unless the response contained records.token.
     */
    public String token;

    public SQGetBraintreeToken(Context context) {
        super(context, 0);
    }

    public void Start(final SQResult resultCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                // The response is read only when the request reported no error.
                if (errorString.equalsIgnoreCase(SQError.NoErr))
                    try {
                        JSONObject records = serverResponse.getJSONObject("records");
                        token = records.getString("token");
                    } catch (Exception e) {
                        errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }

                if (!errorString.equalsIgnoreCase(SQError.NoErr))
                    errorString = Localization.capitalizedSentence(R.string.initialize_payment_token_failed)+"\n" + errorString;

                // resultCallback is called without a null check, so callers must pass one.
                resultCallback.onComplete();
            }
        };

        setPath("/payment/braintree_token");
        start();
    }
}
