/*
 * Driver tracking record for one booking, keeping its tracking points in two forms.
 * trackingDetails is a TrackingHistory with four TrackingPoint lists (DOW, DAP, POB, Done) used
 * locally. serverDetails is its JSON text, exchanged under the key "details". prepareForPost turns
 * trackingDetails into serverDetails before upload, and createLocalDetails rebuilds
 * trackingDetails from serverDetails after download. localID and trackingDetails carry no @Expose.
 */
package driver.insoftdev.androidpassenger.model.booking;

import android.text.format.Time;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.Utilities;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BookingDriverTrackingHistory  implements Serializable{

	@Expose
	@SerializedName("id")
	public Integer id_tracking;
	
	public Integer localID;
	
	@Expose
	public Integer id_booking;
	
	@Expose
	public Integer id_company;
	
	@Expose
	@SerializedName("details")
	public String serverDetails;	
	

	@Expose
	public Integer waitingTimeTotal = 0;
	
	@Expose
	public Time waitingTimeTimestamp;
	
	@Expose
	public Time dateCreated;
	
	public TrackingHistory trackingDetails;
	
	
	public BookingDriverTrackingHistory() {
		// Starts with an empty TrackingHistory, so trackingDetails is never null after
		// construction.
		trackingDetails = new TrackingHistory();
	}
	
	/**
	 * Must be called before posting, or serverDetails still holds older text.
	 */
	public void prepareForPost() {
		this.serverDetails = Utilities.objectToJsonString(this.trackingDetails);
	}
	
	/**
	 * Parses serverDetails with org.json, then reads each named array into an
	 * ArrayList<TrackingPoint> with Gson.
	 */
	public void createLocalDetails() {
		
		try{
			JSONObject obj = new JSONObject(serverDetails);
			
			this.trackingDetails = new TrackingHistory();
			Gson gson = new Gson(); 
			this.trackingDetails.DOW = gson.fromJson(obj.getJSONArray("DOW").toString(), new TypeToken<ArrayList<TrackingPoint>>(){}.getType());
			gson = new Gson(); 
			this.trackingDetails.DAP = gson.fromJson(obj.getJSONArray("DAP").toString(), new TypeToken<ArrayList<TrackingPoint>>(){}.getType());
			gson = new Gson(); 
			this.trackingDetails.POB = gson.fromJson(obj.getJSONArray("POB").toString(), new TypeToken<ArrayList<TrackingPoint>>(){}.getType());
			gson = new Gson(); 
			this.trackingDetails.Done = gson.fromJson(obj.getJSONArray("Done").toString(), new TypeToken<ArrayList<TrackingPoint>>(){}.getType());
			
			
			
		}
		catch (Exception e) {
				// Any failure replaces the whole object, including a null or malformed
				// serverDetails or a missing key. Lists already parsed are dropped too, leaving
				// all four lists empty.
				this.trackingDetails = new TrackingHistory();
		}
	}

	
}
