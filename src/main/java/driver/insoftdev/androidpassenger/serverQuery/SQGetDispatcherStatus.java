/*
 * Asks the server whether the dispatcher is active by reading records.status from
 * config/dispatcher into dispatcherStatus. Start installs the completion handler and sets the
 * path. It starts the request only if no error has been recorded; otherwise it notifies the caller
 * at once.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQGetDispatcherStatus extends ServerQuery {
    /**
     * Defaults to false and stays false when the request or the parsing fails.
     */
    public boolean dispatcherStatus = false;

    public SQGetDispatcherStatus(Context context) {
        super(context, 0);
    }

    public void Start(final SQResult resultCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                if (errorString.equalsIgnoreCase(SQError.NoErr))
                    try {
                        JSONObject records = serverResponse.getJSONObject("records");
                        // Only a status of exactly 1 counts as active; for example 0 or 2 both
                        // give false.
                        dispatcherStatus = (records.getInt("status") == 1);
                    } catch (Exception e) {
                        // A missing status or records field turns the exception message into the
                        // error.
                        errorString = e.getLocalizedMessage();
                    }

                if (!errorString.equalsIgnoreCase(SQError.NoErr))
                    errorString = Localization.capitalizedSentence(R.string.get_dispatcher_status_failed)+"\n" + errorString;

                resultCallback.onComplete();
            }
        };

        try {
            setPath("config/dispatcher");
        } catch (Exception e) {
            errorString = Localization.capitalizedSentence(R.string.get_dispatcher_status_failed)+"\n"+e.getLocalizedMessage();
        }

        // An errorString that already held an error before Start also causes the request to be
        // skipped.
        if (errorString.equals(SQError.NoErr))
            start();
        else
            resultCallback.onComplete();
    }
}
