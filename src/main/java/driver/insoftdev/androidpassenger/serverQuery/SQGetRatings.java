/*
 * Fetches the rating records of one driver from the driver_rating path and parses them into
 * ratings. Start installs a completion handler in sqBaseCallback, adds an id_driver equality
 * filter, and then sets the path and starts the query. The handler parses records only when
 * _meta.count is positive, and it always ends by calling the caller's callback.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.DriverRating;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQGetRatings extends ServerQuery
{
	/**
	 * Replaced only when a response reports a positive count; a count of zero leaves the current
	 * list, which starts out empty.
	 */
	public ArrayList<DriverRating> ratings = new ArrayList<DriverRating>();

	public SQGetRatings(Context ctx)
	{
		super(ctx, 0);
	}

//---------------------------------------------------------------------------------------------------------
	// @Open, the caller should supply a SQResult, then if successful, parameter ratings variable
	// will contain the model driver_rating fetched from the server
	// otherwise the 'errorString' will not be SQError.NoErr, it will contain all error information
	public void Start(Integer id_driver, final SQResult resultCallback)
	{
		sqBaseCallback = new SQResult()
		{
			@Override
			public void onComplete()
			{
				if(errorString.equalsIgnoreCase(SQError.NoErr))
				{
					JSONArray JA;
					try
					{
						// A missing _meta or count throws and is reported as an unreadable
						// response.
						JSONObject JO = serverResponse.getJSONObject("_meta");
						if(JO.getInt("count") > 0)
						{
							JA = serverResponse.getJSONArray("records");
							// Gson maps each record onto DriverRating by field name.
							ratings = new Gson().fromJson(JA.toString(), new TypeToken<ArrayList<DriverRating>>() {}.getType());
						}
							
					}
					catch (Exception e)
					{
						errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
					}
				}

				// Request and parse errors alike get the get-ratings-failed sentence prepended.
				if(!errorString.equalsIgnoreCase(SQError.NoErr))
					errorString = Localization.capitalizedSentence(R.string.get_ratings_failed) + "\n" + errorString;

				resultCallback.onComplete();
			}
		};

		try
		{
			// Filters driver_rating records where id_driver equals the given id.
			super.addQuery("id_driver", id_driver, "=");
		}
		catch (Exception e)
		{
			errorString = Localization.capitalizedSentence(R.string.unexpected_error);
		}

		// If adding the filter failed, the callback runs without a request.
		if(!errorString.equals(SQError.NoErr))
			resultCallback.onComplete();
		else
		{
			super.setPath("driver_rating");
			super.start();
		}
	}
}
