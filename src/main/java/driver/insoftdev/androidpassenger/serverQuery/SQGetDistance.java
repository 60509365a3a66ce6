/*
 * Asks the server's "hubble" endpoint for a route through a list of checkpoints and keeps the
 * route details it returns. fetchRoute turns the checkpoints into a JSON body and posts it through
 * the ServerQuery base. It then reads the last entry of the response's "records" into
 * serverDistance. Failures from building the body, from the request or from parsing all end up in
 * errorString with the distance failure text in front, and the completion callback runs on every
 * path.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.mapData.ServerDistance;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQGetDistance extends ServerQuery {
    /**
     * Set only after a successful parse, and left unchanged when the request or the parse fails.
     */
    public ServerDistance serverDistance;

    public SQGetDistance(Context context) {
        super(context,1);
    }

    public void fetchRoute(ArrayList<RouteCheckpoint> points_list, final SQResult completion){
        try {
            super.setPath("hubble");
            JSONObject params = new JSONObject();
            params.put("name", "direction");
            JSONArray wayPoints = new JSONArray();
            JSONObject startPoint;
            JSONObject endPoint;
            // Via points keep their list order in wayPoints. A second pickup or dropoff replaces
            // the earlier one because put overwrites the key, and checkpoints of any other type
            // are skipped. A null type throws and lands in the catch below.
            for (RouteCheckpoint i:points_list){
                JSONObject point = new JSONObject();
                point.put("lat", i.lat);
                point.put("lng", i.lng);
                point.put("address", i.address);
                if (i.type.equals(RouteCheckpoint.TypeVia)) {
                    wayPoints.put(point);
                } else if (i.type.equals(RouteCheckpoint.TypeDropoff)) {
                    endPoint = point;
                    params.put("endPoint", endPoint);
                } else if (i.type.equals(RouteCheckpoint.TypePickup)) {
                    startPoint = point;
                    params.put("startPoint", startPoint);
                }
            }
            params.put("wayPoints",wayPoints);
            params.put("app", "backoffice");
            super.setPostJson(params);
        } catch (Exception e) {
            errorString = Localization.capitalizedSentence(R.string.distance_request_failed) + "\n" + e.getLocalizedMessage();
        }
        // The request starts only if building the body left no error; otherwise the callback fires
        // at once with the message set in the catch.
        if (errorString.equals(SQError.NoErr))
        super.start(()->{
            if (errorString.equalsIgnoreCase(SQError.NoErr)){
                try {
                    JSONArray records = serverResponse.getJSONArray("records");
                    // Only the last record is used. An empty records array makes get(-1) throw,
                    // which is reported as an unreadable response.
                    serverDistance = new Gson().fromJson( ((JSONObject)records.get(records.length()-1)).getJSONObject("details").toString(), ServerDistance.class);
                } catch (Exception e) {
                    errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }
            if (!errorString.equalsIgnoreCase(SQError.NoErr)){
                errorString = Localization.capitalizedSentence(R.string.distance_request_failed) + "\n" + errorString;
            }
            completion.onComplete();
        });
        else completion.onComplete();
    }
}
