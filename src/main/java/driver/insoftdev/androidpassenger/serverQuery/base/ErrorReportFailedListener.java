/*
 * Volley error listener for a failed error-report upload: it logs the server's response body and
 * the report JSON under the "ErrorReport" tag, and otherwise changes nothing.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

class ErrorReportFailedListener implements Response.ErrorListener {
    final ServerQuery serverQuery;
    final JSONObject errorReportJson;

    ErrorReportFailedListener(ServerQuery serverQuery, JSONObject errorReportJson) {
        this.serverQuery = serverQuery;
        this.errorReportJson = errorReportJson;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // error
        try {
            // A VolleyError without a network response throws here, and the catch swallows it, so
            // in that case neither line is logged.
            String responseBody = new String(error.networkResponse.data, "UTF-8");
            Log.w("ErrorReport", "Couldn't send error report "+responseBody);
            Log.w("ErrorReport", "Report: "+" "+this.errorReportJson.toString());
        } catch (Exception e) {
            // Do Nothing
        }
    }
}
