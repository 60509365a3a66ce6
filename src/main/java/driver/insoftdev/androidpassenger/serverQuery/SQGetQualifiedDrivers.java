/*
 * Asks the dispatcher path for drivers that suit a booking's pickup position and time and a car
 * type's seat count, and leaves the returned DriverToCar records in drivers. Start installs a
 * completion handler in sqBaseCallback and builds the posted JSON. It then either reports a build
 * error at once or starts the query; the handler copies the result and calls the caller's
 * callback.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQGetQualifiedDrivers extends ServerQuery
{
	/**
	 * Starts empty and is replaced only when records.DriverToCar is present; otherwise it keeps
	 * its previous contents.
	 */
	public JSONArray drivers = new JSONArray();

	public SQGetQualifiedDrivers(Context ctx)
	{
		super(ctx, 1);
	}

//---------------------------------------------------------------------------------------------------------
	// @Open, the caller should supply a SQResult, then if successful, parameter drivers variable
	// will contain the model DriverToCar fetched from the server
	// otherwise the 'errorString' will not be SQError.NoErr, it will contain all error information
	public void Start(Booking_Obj bookingObj, CarType carType, final SQResult resultCallback)
	{
		// Assigned before the body is built and before super.start(), so the handler is in place
		// whichever way Start ends.
		sqBaseCallback = new SQResult()
		{
			@Override
			public void onComplete()
			{
				// optJSONObject and optJSONArray return null instead of throwing, so a response
				// without records or DriverToCar leaves drivers unchanged and raises no error.
				if(errorString.equalsIgnoreCase(SQError.NoErr) && serverResponse.optJSONObject("records") != null &&
						serverResponse.optJSONObject("records").optJSONArray("DriverToCar") != null)
				{
					drivers = serverResponse.optJSONObject("records").optJSONArray("DriverToCar");
				}

				if(!errorString.equalsIgnoreCase(SQError.NoErr))
					errorString = Localization.capitalizedSentence(R.string.get_ratings_failed) + "\n" + errorString;

				resultCallback.onComplete();
			}
		};

		try
		{
			super.setPath("dispatcher");

			JSONObject posted = new JSONObject();
			JSONObject Booking = new JSONObject();
			JSONObject CarType = new JSONObject();

			// Only pickup coordinates, pickup time and seats_number are posted.
			Booking.put("pickup_lat", 	bookingObj.Booking.pickup_lat);
			Booking.put("pickup_lng", 	bookingObj.Booking.pickup_lng);
			Booking.put("pickup_time", 	bookingObj.Booking.pickup_time);

			CarType.put("seats_number", carType.seats_number);

			posted.put("Booking", Booking);
			posted.put("CarType", CarType);

			super.setPostJson(posted);
		}
		catch (Exception e)
		{
			// JSONObject.put throws a JSONException for NaN or infinite doubles; such a failure
			// lands here and sends the callback without a request.
			errorString = Localization.capitalizedSentence(R.string.get_ratings_failed) + e.getLocalizedMessage();
		}

		if(!errorString.equals(SQError.NoErr))
			resultCallback.onComplete();
		else
			super.start();
	}
}
