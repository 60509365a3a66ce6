/*
 * Gson-mapped dispatch settings read by ADRule. step is the number of minutes per loop, and the
 * two ...BeforePickupTime fields are minute offsets before pickup that bound the dispatch window.
 * The remaining flags and filters are carried as received, as boxed values that may be null.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ADRuleSet {
	@Expose
	public String allocate;	
	
	@Expose
	public String algorithm;
	
	@Expose
	public Integer step;
	
	@Expose
	public Integer startDispatchBeforePickupTime;
	
	@Expose
	public Integer stopDispatchBeforePickupTime;
	
	@Expose
	public Integer limit;
	
	@Expose
	public List<Integer> carTypeFilter;
	
	
	@Expose
	public Integer checkPassengerNumber;
	@Expose
	public Integer checkCarTypeRank;
	@Expose
	public Integer checkIsWorking;
	@Expose
	public Integer checkIsNearby;
	@Expose
	public Integer checkPapers;
	@Expose
	public List<String> sortDriversBy;
	@Expose
	public Integer acceptJobTimeout;	
	/**
	 * Defaults to 0, so the value stays non-null when the JSON omits the key.
	 */
	@Expose
	public Integer cancelBookingIfNoDriverFound =0;
	
}
