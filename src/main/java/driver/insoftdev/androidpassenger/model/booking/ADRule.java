/*
 * Gson-mapped dispatch rule for one company, holding a time window (start, stop, week_day,
 * enabled) and an ADRuleSet of dispatch settings. Its methods turn a pickup Date into the bounds
 * of the dispatch window and the time or loops left in it. numberOfLoopsForPickup builds on
 * loopsTotalMinutes, and every method reads rules, so rules must be set first.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ADRule {

	@Expose
	public Integer id_company;
	@Expose
    @SerializedName("id")
    public Integer id_rule;
	@Expose
	public String start;
	@Expose
	public String stop;
	@Expose
	public String week_day;
	@Expose
	public Integer enabled;
	@Expose
	public ADRuleSet rules;
	
	/**
	 * Divides the minutes left by rules.step and floors the result. For example, 25 minutes left
	 * with a step of 10 gives 2 loops; outside the window it gives 0.
	 */
	public int numberOfLoopsForPickup(Date pickup) {
		int remaining_time = loopsTotalMinutes(pickup);
    	
    	if(remaining_time > 0){
    		int remaining_loops = (int) Math.floor(remaining_time*1.0/this.rules.step);
    		return remaining_loops;
    	}
    	return 0;
    }
	
	/**
	 * The window runs from pickup minus startDispatchBeforePickupTime to pickup minus
	 * stopDispatchBeforePickupTime. Example: pickup 12:00, start 30, stop 5, now 11:40 gives 11:30
	 * to 11:55 and returns 15.
	 */
	public int loopsTotalMinutes(Date pickup) {
		Date t1 = new Date(pickup.getTime() - (this.rules.startDispatchBeforePickupTime*60*1000));
    	Date t2 = new Date(pickup.getTime() - (this.rules.stopDispatchBeforePickupTime*60*1000));
    	Date now = new Date();
    	
    	// Both bounds are strict, so at exactly t1 or t2 the result is 0; intValue then drops any
    	// partial minute.
    	if(now.compareTo(t1) > 0 && now.compareTo(t2) < 0){
    		int remaining_time = Double.valueOf((t2.getTime() - now.getTime())/(1000.0*60)).intValue();
    		return remaining_time;
    	}
		return 0;
	}

	/**
	 * The catch turns a null pickup, null rules or null offset into a null result instead of an
	 * exception.
	 */
	public Date startDispatchDateForPickup(Date pickup) {
		try{
			Date date = new Date(pickup.getTime() - (this.rules.startDispatchBeforePickupTime*60*1000));
			return date;	
		}
		catch(Exception e){
			return null;
		}	
	}

	public Date stopDispatchDateForPickup(Date pickup) {
		try{
			Date date = new Date(pickup.getTime() - (this.rules.stopDispatchBeforePickupTime*60*1000));
			return date;	
		}
		catch(Exception e){
			return null;
		}	
	}
}
