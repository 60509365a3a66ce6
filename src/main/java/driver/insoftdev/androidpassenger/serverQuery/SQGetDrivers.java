/*
 * Fetches driver-to-car links filtered to online entries and appends each parsed DriverToCar to
 * drivers. Start first installs the parsing handler as sqBaseCallback, then sets the path and
 * filter. It starts the base query only if that setup raised no error; otherwise the caller's
 * callback runs directly. Errors carry the nearby-drivers failure prefix.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.DriverToCar;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQGetDrivers extends ServerQuery {
    /**
     * Created once with the object, so a parse failure partway through the loop leaves the entries
     * added before it in the list.
     */
    public ArrayList<DriverToCar> drivers = new ArrayList<>();

    public SQGetDrivers(Context context) {
        super(context, 0);
    }

    public void Start(final SQResult resultCallback){
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                if (errorString.equalsIgnoreCase(SQError.NoErr)){
                    try {
                        JSONArray records = serverResponse.getJSONArray("records");
                        Gson gson = new Gson();
                        for (int i = 0; i < records.length(); i++) {
                            // Turns JSON nulls into empty strings before Gson sees them, so
                            // {"name":null} becomes {"name":""}. This works because
                            // JSONObject.toString writes the value with no space after the colon.
                            String jsonStringDriver = records.getJSONObject(i).toString().replaceAll(":null", ":\"\"");
                            DriverToCar driverToCar = gson.fromJson(new JSONObject(jsonStringDriver).toString(), DriverToCar.class);
                            if (driverToCar != null) drivers.add(driverToCar);
                        }
                    } catch (Exception e) {
                        errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }
                }
                if (!errorString.equalsIgnoreCase(SQError.NoErr)){
                    errorString = Localization.capitalizedSentence(R.string.get_nearby_drivers_failed) + "\n" + errorString;
                }
                resultCallback.onComplete();

            }
        };

        try {
            super.setPath("driver_to_car");
            // The filter value is the string "1", compared with "=".
            super.addQuery("DriverToCar.online","1", "=");
        } catch (Exception e) {
            errorString = Localization.capitalizedSentence(R.string.get_nearby_drivers_failed) + "\n" + e.getLocalizedMessage();
        }

        if (errorString.equals(SQError.NoErr))
            super.start();
        else resultCallback.onComplete();
    }
}
