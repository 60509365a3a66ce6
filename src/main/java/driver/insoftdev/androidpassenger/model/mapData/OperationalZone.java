/*
 * A named polygon zone parsed from JSON, holding its vertices as LatLng points. It offers a
 * point-in-polygon test and a vertex-average center. The constructor needs the coordinates, id and
 * name keys and throws without them; airport defaults to 0 when absent.
 */
package driver.insoftdev.androidpassenger.model.mapData;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperationalZone implements Serializable {
    public Integer id_zone;
    public String name;
    public ArrayList<LatLng> coordinates;
    public Integer airport;

    /**
     * Each coordinates entry must be an object with numeric lat and lng. A bad entry throws the
     * JSON exception out of the constructor.
     */
    public OperationalZone(JSONObject operationalZoneJson) throws Exception
    {
        JSONArray coords = operationalZoneJson.getJSONArray("coordinates");

        this.id_zone = operationalZoneJson.getInt("id");
        this.name = operationalZoneJson.getString("name");
        this.airport = operationalZoneJson.optInt("airport", 0);
        this.coordinates = new ArrayList<>();

        for (int i = 0; i < coords.length(); i++)
        {
            LatLng coordinate = new LatLng(coords.getJSONObject(i).getDouble("lat"), coords.getJSONObject(i).getDouble("lng"));
            this.coordinates.add(coordinate);
        }
    }

    /**
     * Returns false for a null lat or lng instead of testing. The final true tells PolyUtil to
     * treat the polygon edges as geodesic.
     */
    public boolean containsPoint(Double lat, Double lng)
    {
        if(lat == null || lng == null)
            return false;
        else
            return PolyUtil.containsLocation(lat, lng, coordinates, true);
    }

    /**
     * Returns the plain mean of the vertices, not the area centroid. For example, vertices (0,0),
     * (0,2), (2,2) and (2,0) give (1,1). With no vertices, both sums are divided by zero and give
     * NaN.
     */
    public LatLng center()
    {
        double[] avg = {0.0, 0.0};
        for(int i = 0; i < coordinates.size(); i++)
        {
            avg[0] = avg[0] + coordinates.get(i).latitude;
            avg[1] = avg[1] + coordinates.get(i).longitude;
        }
        avg[0] = avg[0] / coordinates.size();
        avg[1] = avg[1] / coordinates.size();
        return new LatLng(avg[0], avg[1]);
    }
}
