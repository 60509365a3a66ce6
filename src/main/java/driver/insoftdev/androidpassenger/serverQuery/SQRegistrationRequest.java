/*
 * Registers a new client. The Client is serialized with Gson, extended with any custom fields,
 * wrapped under Client and posted to the client path, with credentials built by
 * LoginCredentials.smartCar from two empty strings. The request allows 60000 ms with no retries.
 * On success, the returned resource becomes registeredClient, with the locally entered password
 * copied from the input. The handler adds the registration failure heading to any error and calls
 * the callback if one was given.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.model.CustomRegisterClientField;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.List;

import org.json.JSONObject;

public class SQRegistrationRequest extends ServerQuery {
    /**
     * Null until a successful response has been parsed.
     */
    public Client registeredClient;

    public SQRegistrationRequest(Context context) {
        super(context, Request.Method.POST);
    }

    public void register(final Client client, List<CustomRegisterClientField> customClientFields, final SQResult onCompleteCallback) {
        JSONObject json = new JSONObject();

        try {
            JSONObject clientObj = new JSONObject(new Gson().toJson(client));
            // Custom fields are merged into the serialized client object: a field with the same
            // name as a client property overwrites it, and entries with a null name or value are
            // skipped.
            if (customClientFields != null) {
                for (CustomRegisterClientField customClientField : customClientFields)
                    if (customClientField.name != null && customClientField.value != null)
                        clientObj.put(customClientField.name, customClientField.value);
            }

            // The client, including its custom fields, is nested under a single Client key in the
            // body.
            json.put("Client", clientObj);
            super.setPostJson(json);
        } catch (Exception e) {
        }
        super.setPath("client");
        super.setCredentials(LoginCredentials.smartCar("", ""));

        //region retry policy
        retryPolicy = new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        //endregion

        //region call/response
        super.start(() -> {
            if (errorString.equals(SQError.NoErr)) {
                try {
                    JSONObject resultsInfo = serverResponse.getJSONObject("records");
                    // The resource object sits inside records; if either key is missing, the read
                    // throws and is reported as an unreadable response.
                    JSONObject resultInfo = resultsInfo.getJSONObject("resource");
                    registeredClient = new Gson().fromJson(resultInfo.toString(), Client.class);
                    // The password is copied from the input client, so registeredClient holds the
                    // locally entered password whatever the response contains.
                    registeredClient.password = client.password;
                } catch (Exception e) {
                    errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            // Both request errors and parse errors end up with the account-registration failure
            // heading in front.
            if (!errorString.equals(SQError.NoErr))
                errorString = Localization.capitalizedSentence(R.string.register_account_failed) + '\n' + errorString;

            if (onCompleteCallback != null) onCompleteCallback.onComplete();
        });
        //endregion
    }
}
