/*
 * Groups tracking points into four lists whose names match the JSON keys Done, DAP, DOW and POB.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class TrackingHistory implements Serializable
{
    @Expose
    public ArrayList<TrackingPoint> Done;

    @Expose
    public ArrayList<TrackingPoint> DAP;

    @Expose
    public ArrayList<TrackingPoint> DOW;

    @Expose
    public ArrayList<TrackingPoint> POB;

    /**
     * The lists start empty, so when Gson builds the object through this constructor, keys missing
     * from the JSON leave empty lists rather than null.
     */
    public TrackingHistory()
    {
        Done = new ArrayList<>();
        DAP = new ArrayList<>();
        DOW = new ArrayList<>();
        POB = new ArrayList<>();
    }
}
