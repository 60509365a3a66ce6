/*
 * Holds one charge amount, null by default, with an overwrite flag that defaults to 0.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;

public class CustomCharge {
    @Expose
    public Double value = null;
    @Expose
    public Integer overwrite = 0;
}
