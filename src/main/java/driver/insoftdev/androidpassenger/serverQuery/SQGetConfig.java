/*
 * Loads the app's public configuration from config/public and keeps the raw records object for the
 * caller to read. getConfig installs the completion handler, sets credentials, sets the path and
 * then starts the request. Any failure reaches resultCallback as a localized errorString.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQGetConfig extends ServerQuery {
    /**
     * Null until a response is read; callers pick out the settings they need from it.
     */
    public JSONObject records;

    public SQGetConfig(Context context) {
        super(context, 0);
    }

    public void getConfig(final SQResult resultCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                if (errorString.equalsIgnoreCase(SQError.NoErr))
                    try {
                        records = serverResponse.getJSONObject("records");
                    } catch (Exception e) {
                        // This message already contains the settings failure text, and the check
                        // below adds it again, so the line appears twice.
                        errorString = Localization.capitalizedSentence(R.string.get_app_settings_failed) + "\n" + Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }

                if (!errorString.equalsIgnoreCase(SQError.NoErr))
                    errorString = Localization.capitalizedSentence(R.string.get_app_settings_failed)+"\n" + errorString;

                resultCallback.onComplete();
            }
        };

        // The credentials are set before start so that this request uses them.
        super.setCredentials(LoginCredentials.smartCar("",""));

        setPath("config/public");
        start();
    }
}
