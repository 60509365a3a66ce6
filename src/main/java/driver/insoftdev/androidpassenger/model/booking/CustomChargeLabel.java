/*
 * Gson-mapped settings for one custom charge: its label, name and value, plus integer enabled and
 * driverEditable flags. None have defaults.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;

public class CustomChargeLabel {
    @Expose
    public Integer enabled;
    @Expose
    public String label;
    @Expose
    public Double value;
    @Expose
    public Integer driverEditable;
    @Expose
    public String name;
}
