/*
 * Sends an email-template notification: the SNotification is serialized with Gson into the request
 * body and posted to notification/send_email_template. If building the body fails, the request is
 * skipped and the callback is called at once. If the request fails, the notification failure
 * heading is added before the caller's callback runs. No content is read from the response.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.Driver;
import driver.insoftdev.androidpassenger.model.SNotification;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQPostEmailNotification extends ServerQuery {
    public Driver driver;

    public SQPostEmailNotification(Context context) {
        super(context, Request.Method.POST);
    }

    public void Start(SNotification receiptNotif, final SQResult onCompleteCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                // Only errors are reworded; on success errorString stays NoErr.
                if (!errorString.equalsIgnoreCase(SQError.NoErr)) {
                    errorString = Localization.capitalizedSentence(R.string.post_notification_failed) + '\n' + errorString;
                }

                onCompleteCallback.onComplete();
            }
        };

        try {
            //region server query setup
            super.setPath("notification/send_email_template");
            JSONObject json = new JSONObject(new Gson().toJson(receiptNotif));
            // to is written again after Gson serialization, replacing whatever Gson produced for
            // that key with the value of receiptNotif.to.
            json.put("to", receiptNotif.to);
            super.setPostJson(json);
            //endregion
        } catch (Exception e) {
            // The exception text is appended so the user can see why the body could not be built.
            errorString = Localization.capitalizedSentence(R.string.post_notification_failed) + '\n' + e.getLocalizedMessage();
        }

        //region call/response
        if (errorString.equals(SQError.NoErr)) {
            // The request starts only when the body was built without error; otherwise the else
            // branch reports straight to the caller.
            super.start();
        } else onCompleteCallback.onComplete();
        //endregion
    }
}
