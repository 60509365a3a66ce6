/*
 * One cancellation reason keyed by number, with enabled and driver-visibility flags.
 */
package driver.insoftdev.androidpassenger.model;

public class CancelReason {
    public Integer key;
    public String reason;
    public Boolean enabled;
    public Boolean driver_invisible;
}
