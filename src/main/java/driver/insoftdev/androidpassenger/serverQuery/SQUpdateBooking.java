/*
 * Sends PUT updates to a single booking at booking/ followed by its id. update sends any prepared
 * JSON body, while updateStatus builds a body holding only the new status under Booking and passes
 * it to update. The completion handler adds the update failure heading to any error and then calls
 * the caller's callback; nothing is read from the response.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.android.volley.Request;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQUpdateBooking extends ServerQuery {
    public SQUpdateBooking(Context context) {
        super(context, Request.Method.PUT);
    }

    public void updateStatus(final Integer bookingID, String bookingStatus, final SQResult onCompleteCallback) {
        JSONObject postDict = new JSONObject();
        JSONObject bookingDict = new JSONObject();
        try {
            // The resulting body for a status S is {"Booking":{"status":S}}, so no other booking
            // field is changed.
            bookingDict.put("status", bookingStatus);
            postDict.put("Booking", bookingDict);
        } catch (Exception e) {
        }

        // Builds the status-only body, then defers path, body and request handling to update.
        update(bookingID, postDict, onCompleteCallback);
    }

    public void update(final Integer bookingID, JSONObject postDict, final SQResult onCompleteCallback) {
        //region server query setup
        super.setPath("booking/" + bookingID);
        super.setPostJson(postDict);
        //endregion

        //region call/response
        super.start(() -> {
            if (!errorString.equals(SQError.NoErr)) {
                errorString = Localization.capitalizedSentence(R.string.update_booking_failed) + '\n' + errorString;
            }

            // Called in both the success and failure cases; callers tell them apart by
            // errorString.
            onCompleteCallback.onComplete();
        });
        //endregion
    }
}
