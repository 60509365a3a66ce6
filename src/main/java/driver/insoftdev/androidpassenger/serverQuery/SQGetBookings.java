/*
 * Fetches bookings from booking/complex, either for a list of booking IDs or for a pickup-time
 * window, and fills bookings with Booking_Obj instances. Both entry points add their filters and
 * then use fetchBookings. fetchBookings adds the logged-in client's filter, starts the request and
 * parses the records with a Gson that has StringConverter registered for String fields. Errors
 * become a localized errorString before resultCallback runs.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.StringConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQGetBookings extends ServerQuery {
    /**
     * Replaced by a new list on each successful response, so earlier results are dropped.
     */
    public ArrayList<Booking_Obj> bookings = new ArrayList<>();

    public SQGetBookings(Context context) {
        super(context, 0);
    }

    public void fetchForIDs(List<Integer> bookingIDs, final SQResult resultCallback) {
        // All the IDs go into a single filter with the = operator.
        addQuery("Booking.id_booking", bookingIDs, "=");
        fetchBookings(resultCallback);
    }

    public void fetchForInterval(Date from, Date to, final SQResult resultCallback) {
        // Both bounds are strict, so a booking whose pickup is exactly at from or to is excluded.
        addQuery("Booking.pickup_time", Utilities.getServerStringFromDate(from), ">");
        addQuery("Booking.pickup_time", Utilities.getServerStringFromDate(to), "<");
        fetchBookings(resultCallback);
    }

    /*
        When a client is logged in, the query is restricted to that client's bookings.
     */
    public void fetchBookings(final SQResult resultCallback) {
        if (AccountManager.getInstance().client!=null)
            addQuery("Client.id", AccountManager.getInstance().client.id_client, "=");

        setPath("booking/complex");
        start(() -> {
            if (errorString.equalsIgnoreCase(SQError.NoErr)) {
                bookings = new ArrayList<>();

                try {
                    JSONObject meta = serverResponse.getJSONObject("_meta");
                    // The records array is read only when _meta.count is positive; a count of zero
                    // gives an empty list and no error.
                    if (meta.getInt("count") > 0) {
                        JSONArray records = serverResponse.getJSONArray("records");

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // StringConverter handles every String field that Gson maps into
                        // Booking_Obj.
                        gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                        Gson gson = gsonBuilder.create();

                        for (int i = 0; i < records.length(); i++) {
                            Booking_Obj curB = gson.fromJson(records.getJSONObject(i).toString(), Booking_Obj.class);
                            // initOptionalDetails runs on each booking after it is deserialized
                            // and before it is added.
                            curB.initOptionalDetails();
                            bookings.add(curB);
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure replaces the error with a generic message; bookings may
                    // still hold the records parsed before the failure.
                    errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            if (!errorString.equalsIgnoreCase(SQError.NoErr))
                errorString = Localization.capitalizedSentence(R.string.get_bookings_failed)+"\n" + errorString;

            resultCallback.onComplete();
        });
    }
}
