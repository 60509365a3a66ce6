/*
 * Holds the ordered checkpoints of a route for JSON and Java serialization, starting with an empty
 * list.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class RouteInfo implements Serializable
{
    @Expose
    public ArrayList<RouteCheckpoint> points_list;

    public RouteInfo()
    {
        points_list = new ArrayList<>();
    }

}
