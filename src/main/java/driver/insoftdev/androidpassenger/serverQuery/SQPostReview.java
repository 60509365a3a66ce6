/*
 * Posts a driver rating: the DriverRating is serialized with Gson, wrapped under a DriverRating
 * key and sent to driver_rating. Nothing is read from the response. The completion handler only
 * adds the rating failure heading to any error and then calls the caller's callback. A failure
 * while building the body skips the request and calls the callback directly.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.DriverRating;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQPostReview extends ServerQuery {
    public SQPostReview(Context context) {
        super(context, Request.Method.POST);
    }

    public void postReview(DriverRating driverRating, final SQResult onCompleteCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                // On success errorString is left as NoErr, so callers can test it against
                // SQError.NoErr.
                if (!errorString.equalsIgnoreCase(SQError.NoErr)) {
                    errorString = Localization.capitalizedSentence(R.string.rating_request_failed) + '\n' + errorString;
                }

                // Inside the handler the callback is called only when one was given.
                if (onCompleteCallback != null) onCompleteCallback.onComplete();
            }
        };

        try {
            //region server query setup
            super.setPath("driver_rating");

            JSONObject json = new JSONObject(new Gson().toJson(driverRating));
            final JSONObject finalJson = new JSONObject();
            // The serialized rating is nested one level down, giving a body shaped like
            // {"DriverRating": {...rating fields...}}.
            finalJson.put("DriverRating", json);
            super.setPostJson(finalJson);
            //endregion
        } catch (Exception e) {
            // The exception's own text follows the heading so the cause is visible.
            errorString = Localization.capitalizedSentence(R.string.rating_request_failed) + '\n' + e.getLocalizedMessage();
        }

        //region call/response
        if (errorString.equals(SQError.NoErr)) {
            super.start();
        } else onCompleteCallback.onComplete();
        //endregion
    }
}
