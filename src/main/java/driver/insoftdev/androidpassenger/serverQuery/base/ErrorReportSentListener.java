/*
 * Volley success listener for an error-report upload; it only logs under the "ErrorReport" tag and
 * ignores the response JSON.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class ErrorReportSentListener implements Response.Listener<JSONObject> {
    final ServerQuery serverQuery;

    ErrorReportSentListener(ServerQuery serverQuery) {
        this.serverQuery = serverQuery;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.w("ErrorReport", "Error report was sent");
    }
}
