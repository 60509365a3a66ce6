/*
 * Updates a client record with a PUT to client/ followed by the id. One overload serializes a
 * Client with Gson, removes id_client, and passes the result to the other. The other overload
 * wraps any given JSON under Client and sends it. The handler adds the edit-account failure
 * heading to any error and calls the callback if one was given.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import com.android.volley.Request;
import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQUpdateClient extends ServerQuery {
    public SQUpdateClient() {
        super(Request.Method.PUT);
    }

    public void update(final Integer oldClientId, Client newClient, final SQResult onCompleteCallback) {
        JSONObject json = new JSONObject();
        try {
            // If serialization throws, the empty object created above is passed on instead.
            json = new JSONObject(new Gson().toJson(newClient));
            // id_client is removed so the only id in the request is oldClientId in the path.
            json.remove("id_client");
        } catch (Exception e) {
        }
        update(oldClientId, json, onCompleteCallback);
    }

    public void update(final Integer oldClientId, JSONObject postDict, final SQResult onCompleteCallback) {
        JSONObject json = new JSONObject();

        try {
            // Whatever postDict holds is nested under Client, giving {"Client": {...}}.
            json.put("Client", postDict);
        } catch (Exception e) {
        }

        //region server query setup
        super.setPath("client/" + oldClientId);
        super.setPostJson(json);
        //endregion

        //region call/response
        super.start(() -> {
            if (!errorString.equals(SQError.NoErr)) {
                errorString = Localization.capitalizedSentence(R.string.edit_account_request_failed) + '\n' + errorString;
            }

            // Nothing is read from the response; the callback just signals completion, and
            // errorString tells success from failure.
            if (onCompleteCallback != null) onCompleteCallback.onComplete();
        });
        //endregion
    }
}
