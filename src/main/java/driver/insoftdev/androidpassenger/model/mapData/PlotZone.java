/*
 * A Gson-mapped plot zone with an order number, name, zone label, queue, boundary points and
 * company id. Every field carries @Expose, so each one takes part even when Gson only includes
 * exposed fields.
 */
package driver.insoftdev.androidpassenger.model.mapData;

import com.google.gson.annotations.Expose;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;

import java.io.Serializable;
import java.util.ArrayList;

public class PlotZone implements Serializable
{
    @Expose
    public Integer id_plot_zone;
    @Expose
    public String order_number = "0";
    /**
     * These defaults are localized when the object is built, so name and zone read as the unknown
     * string until data overwrites them.
     */
    @Expose
    public String name = Localization.capitalizedSentence(R.string.unknown);
    @Expose
    public String zone  = Localization.capitalizedSentence(R.string.unknown);
    @Expose
    public String queue;
    @Expose
    public ArrayList<ServerCoord> coordinates;
    @Expose
    public Integer id_company;
}
