/*
 * Fetches the monitoring list of driver-to-car entries and keeps the raw "records" array without
 * mapping it to model objects. Failures get the nearby-drivers failure prefix, and the optional
 * callback runs once the base query completes.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONArray;

public class SQGetMonitoringList extends ServerQuery {
    /**
     * Keeps its previous value, null at first, when the request or the parse fails.
     */
    public JSONArray records;

    public SQGetMonitoringList(Context context) {
        super(context, 0);
    }

    public void fetchMonitoring(SQResult result){
        super.setPath("driver_to_car/monitoring_list");
        super.start(()->{
            if (errorString.equalsIgnoreCase(SQError.NoErr)){
                try {
                    records = serverResponse.getJSONArray("records");
                } catch (Exception e) {
                    errorString = Localization.capitalizedSentence(R.string.get_nearby_drivers_failed) + "\n" + Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }
            if (!errorString.equalsIgnoreCase(SQError.NoErr)){
                errorString = Localization.capitalizedSentence(R.string.get_nearby_drivers_failed) + "\n" + errorString;
            }
            // The caller may pass null to skip being notified.
            if (result != null) result.onComplete();
        });
    }
}
