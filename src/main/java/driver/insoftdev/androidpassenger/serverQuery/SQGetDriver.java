/*
 * Loads one driver's profile from the "driver/<id>" endpoint and maps the response's "records"
 * object onto a Driver with Gson. Start installs the result handler as sqBaseCallback before
 * starting the base query. That handler adds the profile failure prefix to any error, then calls
 * the caller's callback.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.Driver;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQGetDriver extends ServerQuery {
    public Driver driver;

    public SQGetDriver(Context context) {
        super(context, 0);
    }

    /**
     * A null id is joined into the path as the text "null".
     */
    public void Start(Integer id_driver, final SQResult resultCallback){
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                if (errorString.equalsIgnoreCase(SQError.NoErr)){
                    try {
                        // Here records is a single object, not an array; any other shape throws
                        // and is reported as an unreadable response.
                        JSONObject records = serverResponse.getJSONObject("records");
                        driver = new Gson().fromJson(records.toString(), Driver.class);
                    } catch (Exception e) {
                        errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }
                }
                if (!errorString.equalsIgnoreCase(SQError.NoErr)){
                    errorString = Localization.capitalizedSentence(R.string.get_driver_profile_failed) + "\n" + errorString;
                }
                resultCallback.onComplete();
            }
        };

        super.setPath("driver/" + id_driver);
        super.start();
    }
}
