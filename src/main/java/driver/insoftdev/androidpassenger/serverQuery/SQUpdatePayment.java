/*
 * Updates a booking's payment with a PUT to booking/ followed by id_booking, taken from the given
 * Booking_Obj. The body holds the Gson-serialized Payment and a Booking object containing only
 * payment_method. If building the body fails, the request is skipped and the callback is called
 * directly. Otherwise the handler in sqBaseCallback adds the payment-update failure heading to any
 * error and then calls the caller's callback.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQUpdatePayment extends ServerQuery {
    public SQUpdatePayment(Context context) {
        super(context, Request.Method.PUT);
    }

    public void update(final Booking_Obj booking_obj, final SQResult onCompleteCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                if (!errorString.equals(SQError.NoErr)) {
                    errorString = Localization.capitalizedSentence(R.string.update_booking_payment_failed) + '\n' + errorString;
                }

                onCompleteCallback.onComplete();
            }
        };

        //region server query setup
        super.setPath("booking/" + booking_obj.Booking.id_booking);

        JSONObject json = new JSONObject();
        try {
            // The Payment is serialized with Gson and sent under a Payment key, next to Booking.
            json.put("Payment", new JSONObject(new Gson().toJson(booking_obj.Payment)));

            JSONObject booking = new JSONObject();
            // Only payment_method is sent for the booking, so no other booking field is part of
            // this update.
            booking.put("payment_method", booking_obj.Booking.payment_method);

            json.put("Booking", booking);
        } catch (Exception e) {
            errorString = Localization.capitalizedSentence(R.string.update_booking_payment_failed) + '\n' + e.getLocalizedMessage();
        }

        // The body is attached and the request started only when building succeeded; on failure
        // the caller hears back at once with the error already set.
        if (errorString.equals(SQError.NoErr)) {
            super.setPostJson(json);
            super.start();
        } else onCompleteCallback.onComplete();
    }
}
