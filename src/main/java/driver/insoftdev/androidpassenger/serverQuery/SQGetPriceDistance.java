/*
 * Builds a price request for one or more bookings, posts it to the price/general path and writes
 * the server's pricing back onto copies of those bookings. getPrice turns each Booking_Obj into a
 * JSON entry made of selected Booking fields, route points, the Overwrite entries that are active
 * or have a positive value, and a BookingCharge block, and keeps copies of the bookings in
 * computedBookings. When car types are given, it keeps one copy per car type. Once the query
 * completes, an anonymous SQResult reads total_price and the prices array, matches prices entry i
 * to computedBookings element i, and then calls the caller's completion. The caller reads
 * totalPrice and computedBookings only after completion runs.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.booking.BookingCharge;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.booking.ShuttleInterval;
import driver.insoftdev.androidpassenger.model.mapData.ServerCoord;
import driver.insoftdev.androidpassenger.model.mapData.ServerDistance;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQGetPriceDistance extends ServerQuery
{
	/**
	 * Set only from records.total_price of a successfully parsed response; a failed call leaves
	 * the previous value.
	 */
	public Double totalPrice;
	/**
	 * Rebuilt on every getPrice call; the response is written onto these copies, never onto the
	 * caller's original bookings.
	 */
	public ArrayList<Booking_Obj> computedBookings;

	public SQGetPriceDistance()
	{
		super(1);
	}

//---------------------------------------------------------------------------------------------------------
	public void getPrice(ArrayList<Booking_Obj> bookings, final SQResult completion)
	{
		// Passing null car types makes each booking yield exactly one copy in computedBookings.
		getPrice(bookings, null, completion);
	}

//---------------------------------------------------------------------------------------------------------
	// @Open, the caller should supply a SQResult, then if successful, totalPrice and the computed
	// bookings will be filled, else errorString will contain the error information
	@SuppressWarnings("unchecked")
	public void getPrice(ArrayList<Booking_Obj> bookings, ArrayList<Integer> car_types, final SQResult completion)
	{
		// Reset first so this list's indices line up with the prices array returned for this call.
		computedBookings = new ArrayList<>();
		Gson gson;

		JSONArray  priceList = new JSONArray();
		for ( Booking_Obj bookingObj : bookings)
		{
			gson = new GsonBuilder().serializeNulls().create();
			JSONObject JObj =  new JSONObject();

			// if we have supplied one or more car types, we'll add them to car_types
			// array of JSONObject and not to the Booking object itself
			if(car_types != null && car_types.size() > 0)
			{
				try
				{
					JObj.put("car_types", new JSONArray(gson.toJson(car_types)));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// With car types [1, 3] and bookings b1, b2, computedBookings becomes b1/1, b1/3,
				// b2/1, b2/3 while priceList gets two entries, each carrying the car_types array;
				// response entries are matched to copies in that order.
				for(Integer id_car_type : car_types)
				{
					// we fill all car types with the same values as booking obj
					Booking_Obj copyObj = bookingObj.copy();
					copyObj.Booking.id_car_type = id_car_type;
					computedBookings.add(copyObj);
				}
			}
			else 	// else just copy the booking obj
				computedBookings.add(bookingObj.copy());

			try
			{
				JSONObject jsonPrt = new JSONObject();

				// id_service is left out entirely when null or zero, whereas the fields below go
				// through safePut.
				if(bookingObj.Booking.id_service != null && !bookingObj.Booking.id_service.equals(0))
					jsonPrt.put("id_service", bookingObj.Booking.id_service);
				CustomGson.safePut(jsonPrt, "id_car_type", bookingObj.Booking.id_car_type);
				CustomGson.safePut(jsonPrt, "id_client", bookingObj.Booking.id_client);
				CustomGson.safePut(jsonPrt, "weight", bookingObj.Booking.weight);
				CustomGson.safePut(jsonPrt, "pickup_time", bookingObj.Booking.pickup_time);
				CustomGson.safePut(jsonPrt, "dropoff_time", bookingObj.Booking.dropoff_time);
				CustomGson.safePut(jsonPrt, "payment_method", bookingObj.Booking.payment_method);
				CustomGson.safePut(jsonPrt, "voucher_code", bookingObj.Booking.voucher_code);
				CustomGson.safePut(jsonPrt, "checkin_luggage", bookingObj.Booking.checkin_luggage);
				CustomGson.safePut(jsonPrt, "hand_luggage", bookingObj.Booking.hand_luggage);		
				CustomGson.safePut(jsonPrt, "infant_seats_number", bookingObj.Booking.infant_seats_number);
				CustomGson.safePut(jsonPrt, "child_seats_number", bookingObj.Booking.child_seats_number);
				CustomGson.safePut(jsonPrt, "booster_seats_number", bookingObj.Booking.booster_seats_number);
				CustomGson.safePut(jsonPrt, "passengers_number", bookingObj.Booking.passengers_number);

				CustomGson.safePut(jsonPrt, "duration",  bookingObj.Booking.duration);
				CustomGson.safePut(jsonPrt, "journey_distance",  bookingObj.Booking.journey_distance);
				CustomGson.safePut(jsonPrt, "legs",  bookingObj.Booking.legs);
				// waiting_time is sent only when it is set.
				if(bookingObj.Booking.waiting_time != null)
					CustomGson.safePut(jsonPrt, "waiting_time",  bookingObj.Booking.waiting_time);

				JObj.put("Booking", jsonPrt);

				JSONArray points = new JSONArray();
				// Only address, lat, lng, type and id_zone are sent for each checkpoint, in list
				// order.
				for (RouteCheckpoint point : bookingObj.RouteInfo.points_list)
				{
					JSONObject jsonPt = new JSONObject();
					CustomGson.safePut(jsonPt, "address", point.address);
					CustomGson.safePut(jsonPt, "lat", point.lat);
					CustomGson.safePut(jsonPt, "lng", point.lng);
					CustomGson.safePut(jsonPt, "type", point.type);								 
					CustomGson.safePut(jsonPt, "id_zone", point.id_zone);								 
					points.put(jsonPt);
				}
				JSONObject jsonR = new JSONObject();
				jsonR.put("points_list", points);
				JObj.put("RouteInfo", jsonR);

				gson = new GsonBuilder().serializeNulls().create();
				// Overwrite is serialized with Gson and read back as a JSONObject so that its keys
				// can be iterated; each key is expected to hold an object.
				JSONObject jsonO = new JSONObject(gson.toJson(bookingObj.Overwrite));
				JSONObject jsond = new JSONObject();

				// only send the overwrite entries that are active or carry a positive value
				@SuppressWarnings("rawtypes")
				Iterator it = jsonO.keys();
				while(it.hasNext())
				{
					String n = (String)it.next();
					try
					{
						JSONObject c = jsonO.getJSONObject(n);

						// An entry with overwrite 1, or with value 2.5, is kept, and one with
						// overwrite 0 and value 0 is dropped. A key whose value is not an object
						// throws in getJSONObject and is skipped. If no entry is kept, the
						// Overwrite key is omitted.
						if(c.optInt("overwrite", 0) == 1 || c.optDouble("value", 0) > 0)
							jsond.put(n, c);
					}
					catch (Exception e) { }
				}

				if(jsond.length() > 0)
					JObj.put("Overwrite", jsond);

				JObj.put("return_journey", false);
				JSONObject jsonBC = new JSONObject();

				{
					// driver_tip is always sent as part of the booking charge
					jsonBC.put("driver_tip", bookingObj.BookingCharge.driver_tip);

					// With a non-zero commission, the previous charge state (cash, commission,
					// credit, old payment method, old total) is sent and override_price is sent as
					// JSON null; otherwise only driver_tip is sent.
					if(bookingObj.BookingCharge.commission != null && bookingObj.BookingCharge.commission.doubleValue() != 0)
					{
						jsonBC.put("cash", bookingObj.BookingCharge.cash);
						jsonBC.put("commission", bookingObj.BookingCharge.commission);
						jsonBC.put("credit", bookingObj.BookingCharge.credit);
						// Falls back to the booking's current payment_method when no old one is
						// recorded.
						if(bookingObj.old_payment_method != null)
							jsonBC.put("old_payment_method", bookingObj.old_payment_method);
						else
							jsonBC.put("old_payment_method", bookingObj.Booking.payment_method);
						jsonBC.put("old_total_journey", bookingObj.BookingCharge.total_journey);
						jsonBC.put("override_price", JSONObject.NULL);
						JObj.put("BookingCharge", jsonBC);
					}
				}

				JObj.put("BookingCharge", jsonBC);

				// If any put above throws, this booking adds no priceList entry and errorString
				// records the failure; the remaining bookings are still built, but the check below
				// then ends the call without a request.
				priceList.put(JObj);
			}
			catch (Exception e)
			{
				errorString = Localization.capitalizedSentence(R.string.price_request_failed) + "\n" + e.getLocalizedMessage();
			}
		}

		JSONObject posted = new JSONObject();
		try
		{
			posted.put("priceList", priceList);
		}
		catch (Exception e) { }

		// Path and body must be set before start.
		super.setPath("price/general");
		super.setPostJson(posted);

		// A build error calls completion right away, with no network request and with totalPrice
		// unchanged.
		if(!errorString.equals(SQError.NoErr))
			completion.onComplete();
		else
		{
			super.start(new SQResult()
			{
				@Override
				public void onComplete()
				{
					// create a gson instance just once
					Gson gsonAux = CustomGson.get();

					// parse successful answers only
					if(errorString.equalsIgnoreCase(SQError.NoErr))
					{						
						try
						{
							// Expects records.total_price and records.prices, with one prices
							// entry per computedBookings element in the same order.
							JSONObject res = serverResponse.getJSONObject("records");											
							totalPrice = res.getDouble("total_price");
							JSONArray listRes = res.getJSONArray("prices");
							int nRecords =  listRes.length();

							for (int i = 0; i < nRecords; i++)
							{
								JSONObject JO = listRes.getJSONObject(i);												

								JSONObject aux = JO.getJSONObject("Booking");
								// If the server returns more entries than there are copies, get(i)
								// throws and the outer catch reports a parse failure; entries
								// handled before that keep their updates.
								Booking_Obj bookObj = computedBookings.get(i);
									 
								bookObj.price_error = CustomGson.optString(JO, "price_error");
								
								// A booking with a price_error keeps its existing charge data, and
								// this code does not set priceFetched for it.
								if(bookObj.price_error != null)
									continue;
								
								// A missing price_rate gives the -1 default, which is stored as
								// null.
								bookObj.price_rate = aux.optDouble("price_rate", -1);
								if(bookObj.price_rate == -1)
									bookObj.price_rate = null;

								bookObj.BookingCharge = gsonAux.fromJson(JO.getJSONObject("BookingCharge").toString(), BookingCharge.class);
								
								// isNull is true both for a missing key and for JSON null, so
								// either case clears the local value.
								if(aux.isNull("journey_distance"))
									bookObj.Booking.journey_distance = null;
								else	bookObj.Booking.journey_distance = aux.optDouble("journey_distance");

								if(aux.isNull("duration"))
									bookObj.Booking.duration = null;
								else	bookObj.Booking.duration = aux.optDouble("duration");

								bookObj.Booking.id_price_rule = aux.optInt("id_price_rule");
								bookObj.Booking.price_type = aux.optString("price_type", "");

								// A missing or empty price_type is stored as null.
								if(bookObj.Booking.price_type.equals(""))
									bookObj.Booking.price_type = null;

								// if we are at this point, it means that the price was fetched OK
								bookObj.priceFetched = true;

								// parse voucher id and error message
								bookObj.Booking.id_voucher = aux.optInt("id_voucher", -1);
								// -1 marks a missing id_voucher, which is stored as null.
								if(bookObj.Booking.id_voucher == -1)
									bookObj.Booking.id_voucher = null;

								bookObj.Booking.voucher_error_message = CustomGson.optString(aux, "voucher_error_message");

								// Try to parse booking.legs if not already set
								if(bookObj.Booking.legs == null)
								{
									List<Double> los = new ArrayList<Double>();
									try
									{
										// A legs array [{"distance":4.0},{"distance":6.5}] becomes
										// the JSON string "[4.0,6.5]".
										JSONArray routeArray = JO.getJSONArray("legs");
										for(int j = 0;  j < routeArray.length(); j++)
										{
											JSONObject obj = routeArray.getJSONObject(j);
											los.add(obj.getDouble("distance"));
										}
									}
									catch (Exception e)
									{
										// here in case it fails, we'll either leave it unset or set it to
										// journey average / legs count
										if(bookObj.Booking.journey_distance != null)
										{
											// Example: 3 route points and journey_distance 12.0
											// give 2 legs of 6.0 each; with one point or fewer,
											// nothing is added.
											int legs = bookObj.RouteInfo.points_list.size() - 1;
											int j = 0;
											if(legs > 0)
											    for( j = 0; j< legs; j++)
											    	los.add(bookObj.Booking.journey_distance / legs);
										}											
									}

									try
									{
										// set booking's legs if value found
										if(los.size() > 0)
											bookObj.Booking.legs = gsonAux.toJson(los);
									}
									catch (Exception e) {  bookObj.Booking.legs = null; }
								}

								// parse booking's pickup and dropoff zones
								try
								{
									// Pickup is the first zone and dropoff the last: [4, 7, 9]
									// gives 4 and 9. An empty array gives count 0, optInt(-1, -1)
									// returns -1, so both become null.
									int count = JO.getJSONObject("base_journey_charge_extended").getJSONArray("id_zone").length();

									bookObj.Booking.id_pickup_zone				= JO.getJSONObject("base_journey_charge_extended").getJSONArray("id_zone").optInt(0, -1);
									bookObj.Booking.id_dropoff_zone				= JO.getJSONObject("base_journey_charge_extended").getJSONArray("id_zone").optInt(count-1, -1);

									if(bookObj.Booking.id_pickup_zone == -1)
										bookObj.Booking.id_pickup_zone = null;

									if(bookObj.Booking.id_dropoff_zone == -1)
										bookObj.Booking.id_dropoff_zone = null;
								}
								catch(Exception e)
								{
									bookObj.Booking.id_pickup_zone			= null;
									bookObj.Booking.id_dropoff_zone			= null;
								}
								

								// parse shuttle intervals
								try
								{
									// Each string goes through ShuttleInterval.fromString, and
									// null results are dropped. An empty result, or a missing key,
									// leaves shuttleIntervals null.
									bookObj.shuttleIntervals = new ArrayList<ShuttleInterval>();
									JSONArray shuttleJson	= JO.getJSONObject("base_journey_charge_extended").getJSONArray("shuttle_intervals");									
									for(int index=0; index < shuttleJson.length(); index++)
									{
										String aux2 = shuttleJson.getString(index);
										ShuttleInterval shuttleObj = ShuttleInterval.fromString(aux2);
										if(shuttleObj != null)	bookObj.shuttleIntervals.add(shuttleObj);
									}
									
									if(bookObj.shuttleIntervals.size() == 0)
										bookObj.shuttleIntervals = null;
								}
								catch(Exception e)
								{
									bookObj.shuttleIntervals			= null;
								}
								
								// parse server distance
								ServerDistance dest = null;			
								try
								{
									dest = new ServerDistance();
									// Route points are parsed with a plain Gson, and distance and
									// duration are copied from the values just read into Booking.
									// If routePoints is missing, serverDistance keeps its previous
									// value.
									dest.routePoints = new Gson().fromJson(JO.getJSONArray("routePoints").toString(), new TypeToken<ArrayList<ServerCoord>>(){}.getType());
									dest.distance = bookObj.Booking.journey_distance;
									dest.duration = bookObj.Booking.duration;
								}
								catch (Exception e) { dest = null; }

								try
								{
									if(dest != null)	bookObj.serverDistance = dest;
								}
								catch(Exception e)
								{
									continue;			
								}
							}
						}
						catch (Exception e)
						{
							// A failure reading records, prices, or an entry's Booking or
							// BookingCharge stops processing of later entries.
							errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
						}
					}					

					// Any error, from the request or from parsing, gets the price-request-failed
					// sentence prepended.
					if(!errorString.equals(SQError.NoErr))
						errorString = Localization.capitalizedSentence(R.string.price_request_failed) + "\n" + errorString;

					completion.onComplete();
				}				
			});
		}
	}		
}
