/*
 * Posts a caller-built JSON body to the Braintree transaction endpoint and, on success, stores the
 * returned transaction id. The completion handler is assigned to sqBaseCallback before start(), so
 * it is in place when the request ends. It reads records.transactionId, adds the nonce-failure
 * heading to any error, and then calls the caller's callback. The request uses a Volley
 * DefaultRetryPolicy with a 5000 ms timeout and zero retries.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQPostBraintreeNonce extends ServerQuery {
    /**
     * Stays empty unless the response was parsed; callers read it once their callback has run.
     */
    public String transactionId = "";

    public SQPostBraintreeNonce(Context context) {
        super(context, Request.Method.POST);
    }

    public void Start(JSONObject postDict, final SQResult onCompleteCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                if (errorString.equalsIgnoreCase(SQError.NoErr)) {
                    try {
                        // records must be an object that holds transactionId; a missing key throws
                        // and becomes the unreadable-response message.
                        JSONObject resultsInfo = serverResponse.getJSONObject("records");
                        transactionId = resultsInfo.getString("transactionId");
                    } catch (Exception e) {
                        errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }
                }

                if (!errorString.equalsIgnoreCase(SQError.NoErr)) {
                    errorString = Localization.capitalizedSentence(R.string.post_nonce_failed) + '\n' + errorString;
                }

                onCompleteCallback.onComplete();
            }
        };

        //region retry policy
        retryPolicy = new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        //endregion

        //region server query setup
        super.setPath("payment/braintree_transaction");
        // The body is sent exactly as the caller built it; this class adds no fields.
        super.setPostJson(postDict);
        //endregion

        super.start();
    }
}
