/*
 * Looks up airlines that match a search string with a GET to airline_code/search and turns each
 * record into an Airline, with its iata value as carrier plus its name. Error reporting on the
 * query is turned off before it starts. On success the handler builds a fresh airlines list and
 * skips records missing either value. It adds the airline-details failure heading to any error and
 * then calls the callback if one was given.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import com.android.volley.Request;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.Airline;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQSearchAirlineNames extends ServerQuery {
    /**
     * Null until a response arrives without error; replaced with a new list on each successful
     * search.
     */
    public List<Airline> airlines;

    public SQSearchAirlineNames( ) {
        super(Request.Method.GET);
    }

    public void search(String airlineCode, final SQResult onCompleteCallback) {
        // Set before start so that it applies to this request.
        disableErrorReporting = true;
        super.setPath("airline_code/search");
        // The search text is passed as the search URL parameter.
        super.addURLParam("search", airlineCode);

        //region call/response
        super.start(() -> {
            if (errorString.equalsIgnoreCase(SQError.NoErr)) {
                // Created before parsing, so a parse failure leaves a list holding the airlines
                // read up to that point.
                airlines = new ArrayList<>();
                try {
                    JSONArray jRecords = serverResponse.getJSONArray("records");
                    for (int i = 0; i < jRecords.length(); i++) {
                        JSONObject jRecord = jRecords.getJSONObject(i);
                        Airline airline = new Airline();
                        airline.carrier = CustomGson.optString(jRecord, "iata");
                        airline.name = CustomGson.optString(jRecord,"name");

                        // Only records with both a name and a carrier are kept, so the list can be
                        // shorter than records.
                        if (airline.name != null && airline.carrier != null) airlines.add(airline);
                    }
                } catch (Exception e) {
                    errorString = Localization.capitalizedSentence(R.string.get_airline_details_failed) + '\n' + Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            if (!errorString.equalsIgnoreCase(SQError.NoErr))
                errorString = Localization.capitalizedSentence(R.string.get_airline_details_failed) + '\n' + errorString;

            // The callback is optional; without one, results are only left in airlines and
            // errorString.
            if (onCompleteCallback != null) onCompleteCallback.onComplete();
        });
        //endregion
    }
}
