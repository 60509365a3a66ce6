/*
 * Sends one or more bookings to the server in a single POST to the booking path, then copies the
 * server's returned records back into the caller's Booking_Obj instances. First the request body
 * is built. Each Booking_Obj is serialized with Gson, stripped of related objects and reshaped so
 * its Booking part has the adjusted fields, and then all of them are wrapped under BookingList. If
 * building the body throws, errorString is set and the callback runs without any request. On
 * success, each returned resource replaces the Booking at the same position, the locally entered
 * observations are kept, and the updated objects are collected in postedBookings.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.booking.Booking;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQPostBooking extends ServerQuery {
    /**
     * Filled only after a successful response, in the order of the returned records; it stays
     * empty when building the body or the request fails.
     */
    public List<Booking_Obj> postedBookings = new ArrayList<>();

    public SQPostBooking(Context context) {
        super(context, Request.Method.POST);
    }

    public void postBooking(final List<Booking_Obj> bookings, final SQResult onCompleteCallback) {
        try {
            super.setPath("booking");

            JSONArray jBookingsArray = new JSONArray();
            Gson gson = new Gson();

            for (Booking_Obj obj : bookings) {
                // prepareForPost runs before serialization, so whatever it changes on the object
                // ends up in the JSON below.
                obj.prepareForPost();
                // Clearing the id and forcing the normal source change the caller's own object, so
                // each entry goes out without an id even if it was posted before.
                obj.Booking.id_booking = null;
                obj.Booking.source = Booking_Obj.CSBookingSourceNormal;
                JSONObject jBooking = new JSONObject(gson.toJson(obj.Booking));
                // By default Gson leaves null fields out, so a null id_service would be absent
                // from the JSON; this puts an explicit null instead, and a zero id is handled the
                // same way.
                if (obj.Booking.id_service == null || obj.Booking.id_service.equals(0)) jBooking.put("id_service", JSONObject.NULL);

                // The whole object is serialized too, and then its Booking entry is swapped for
                // the adjusted jBooking so the id_service override survives.
                JSONObject jObj = new JSONObject(gson.toJson(obj));
                jObj.put("Booking", jBooking);
                jObj.remove("CarType");
                jObj.remove("Shuttle");
                jObj.remove("Client");
                jObj.remove("Driver");
                jObj.remove("serverDistance");

                // This is the same instance that was put above, so later puts on jBooking land in
                // the outgoing body.
                jBooking = jObj.getJSONObject("Booking");

                if (obj.routeOptionalDetailsFilled()) {
                    // Checkpoint details are sent as a JSON string inside the booking, not as a
                    // separate array; the array itself is removed next whether or not it was
                    // copied.
                    jBooking.put("optional_details", jObj.getJSONArray("RouteCheckpointDetails").toString());
                }

                jObj.remove("RouteCheckpointDetails");

                if (obj.Booking.legs == null) {
                    // As with id_service, Gson would drop a null legs field, so an explicit null
                    // is written.
                    jBooking.put("legs", JSONObject.NULL);
                }

                // Every posted booking is labelled later, whatever value it had before.
                jBooking.put("journey_type", "later");

                jObj.put("Booking", jBooking);

                jBookingsArray.put(jObj);
            }

            JSONObject json = new JSONObject();
            json.put("BookingList", jBookingsArray);

            super.setPostJson(json);
        } catch (Exception e) {
            // Any exception while building the body leaves errorString different from NoErr, so
            // the check below skips the request and only calls the callback.
            errorString = Localization.capitalizedSentence(R.string.post_booking_failed) + '\n' + e.getLocalizedMessage();
        }

        if (errorString.equals(SQError.NoErr)) {
            super.start(() -> {
                if (errorString.equalsIgnoreCase(SQError.NoErr)) {
                    try {
                        JSONArray jRecords = serverResponse.getJSONArray("records");
                        Gson gson = new GsonBuilder().create();
                        for (int i = 0; i < jRecords.length(); i++) {
                            JSONObject jBooking = jRecords.getJSONObject(i);
                            // Records are matched to the input bookings by index, so record i
                            // updates the i-th booking from the list that was sent.
                            Booking_Obj booking_obj = bookings.get(i);
                            // observations is saved before the Booking is replaced with the server
                            // copy and restored afterwards, so the local text wins over whatever
                            // the response holds.
                            String observations = booking_obj.Booking.observations;
                            booking_obj.Booking = gson.fromJson(jBooking.getJSONObject("resource").toString(), Booking.class);
                            booking_obj.Booking.observations = observations;
                            postedBookings.add(booking_obj);
                        }
                    } catch (Exception e) {
                        // A parse failure part-way through leaves the bookings already processed
                        // in postedBookings.
                        errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }
                }

                // The final message is the localized post-booking failure heading, a newline, then
                // the underlying error text.
                if (!errorString.equals(SQError.NoErr))
                    errorString = Localization.capitalizedSentence(R.string.post_booking_failed) + '\n' + errorString;

                onCompleteCallback.onComplete();
            });
        } else onCompleteCallback.onComplete();
    }
}
