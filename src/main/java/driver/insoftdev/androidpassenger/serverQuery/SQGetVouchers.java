/*
 * Looks up vouchers by code on the voucher path and appends the parsed Voucher objects to
 * vouchers. Start installs a completion handler in sqBaseCallback, sets the path and a
 * Voucher.code equality filter, and then either reports a setup error or starts the query. The
 * handler turns each record into a Voucher and always finishes by calling the caller's callback.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQGetVouchers extends ServerQuery
{
	/**
	 * Only appended to, never cleared, so calling Start twice on one instance adds the second
	 * results after the first.
	 */
	public List<Voucher> vouchers = new ArrayList<Voucher>();

	public SQGetVouchers(Context ctx)
	{
		super(ctx, 0);
	}

//---------------------------------------------------------------------------------------------------------
	// @Open, the caller should supply a SQResult, then if successful, parameter vouchers variable
	// will contain the model Voucher fetched from the server
	// otherwise the 'errorString' will not be SQError.NoErr, it will contain all error information
	public void Start(List<String> codes, final SQResult resultCallback)
	{
		sqBaseCallback = new SQResult()
		{
			@Override
			public void onComplete()
			{
				if(errorString.equalsIgnoreCase(SQError.NoErr))
				{
					try
					{
						JSONArray JA;
						JSONObject JO;
						Gson gson = new GsonBuilder().create();

						// Starts as an empty array so that a response without records yields no
						// vouchers instead of an error.
						JA = new JSONArray();
						try
						{
							// a missing records array is treated as an empty result
							JA = serverResponse.getJSONArray("records");
						}
						catch (Exception e) {  }

						for(int i=0; i < JA.length(); i++)
						{
							JO = JA.getJSONObject(i);
							// Replaces every :null with an empty string before Gson parsing, e.g.
							// {"code":null} becomes {"code":""}.
							String json = JO.toString().replaceAll(":null", ":\"\"");

							Voucher voucher = gson.fromJson(json, Voucher.class);
							vouchers.add(voucher);
						}
					}
					catch (Exception e)
					{
						// The raw exception message becomes the error; vouchers parsed before the
						// failure stay in the list.
						errorString = e.getLocalizedMessage();
					}
				}

				// The get-vouchers-failed sentence is prepended to any error.
				if(!errorString.equalsIgnoreCase(SQError.NoErr))
					errorString = Localization.capitalizedSentence(R.string.get_vouchers_failed) + "\n" + errorString;

				resultCallback.onComplete();
			}
		};

		try
		{
			super.setPath("voucher");
			// The whole codes list is passed as one equality filter on Voucher.code.
			super.addQuery("Voucher.code", codes, "=");
		}
		catch (Exception e)
		{
			errorString = Localization.capitalizedSentence(R.string.get_vouchers_failed) + "\n" + e.getLocalizedMessage();
		}

		// A setup error calls the callback without starting a request.
		if(!errorString.equals(SQError.NoErr))
			resultCallback.onComplete();
		else
			super.start();
	}
}
