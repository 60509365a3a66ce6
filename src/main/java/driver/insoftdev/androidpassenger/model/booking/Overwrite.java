/*
 * Groups ten CustomCharge slots, charge1 through charge10, each created up front. An Overwrite
 * made with new, or read from JSON that lacks a slot's key, therefore still holds a CustomCharge
 * there.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;

public class Overwrite {
    /**
     * Each fresh slot has value null and overwrite 0.
     */
    @Expose public CustomCharge charge1 = new CustomCharge();
    @Expose public CustomCharge charge2 = new CustomCharge();
    @Expose public CustomCharge charge3 = new CustomCharge();
    @Expose public CustomCharge charge4 = new CustomCharge();
    @Expose public CustomCharge charge5 = new CustomCharge();
    @Expose public CustomCharge charge6 = new CustomCharge();
    @Expose public CustomCharge charge7 = new CustomCharge();
    @Expose public CustomCharge charge8 = new CustomCharge();
    @Expose public CustomCharge charge9 = new CustomCharge();
    @Expose public CustomCharge charge10 = new CustomCharge();
}
