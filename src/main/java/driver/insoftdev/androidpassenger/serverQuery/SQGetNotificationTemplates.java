/*
 * Fetches notification templates whose type is "screen" and maps each record to a
 * NotificationTemplate. Start installs the parsing lambda as sqBaseCallback, then sets the path
 * and the filter. For users who are not logged in, it also sets substitute credentials. The base
 * query starts only if that setup raised no error; otherwise the callback runs at once with the
 * prefixed message.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.NotificationTemplate;
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;

import org.json.JSONArray;

public class SQGetNotificationTemplates extends ServerQuery {
    /**
     * Null until the server first reports no error, and replaced with a new list each time it
     * does. After a parse failure it holds only the records read before the failure.
     */
    public ArrayList<NotificationTemplate> templates;


    public SQGetNotificationTemplates(Context context) {
        super(context, 0);
    }

    public void Start(final SQResult resultCallback){

        sqBaseCallback = ()->{
            if (errorString.equalsIgnoreCase(SQError.NoErr)){
                templates = new ArrayList<>();
                try {
                    JSONArray records = serverResponse.getJSONArray("records");
                    Gson gson = new GsonBuilder().create();
                    for (int i = 0; i < records.length(); i++)
                    {
                        NotificationTemplate record = gson.fromJson(records.getJSONObject(i).toString(), NotificationTemplate.class);
                        if (record != null) templates.add(record);
                    }
                } catch (Exception e) {
                    errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }
            if (!errorString.equalsIgnoreCase(SQError.NoErr)){
                errorString = Localization.capitalizedSentence(R.string.get_notification_templates_failed) + "\n" + errorString;
            }
            resultCallback.onComplete();

        };

        try {
            ArrayList<String> id = new ArrayList<>();
            id.add("screen");
            super.setPath("notification_template");
            // The filter value is passed as a one-element list rather than a single string.
            super.addQuery("NotificationTemplate.notification_type",id,"=");
            // Credentials from LoginCredentials.smartCar are set on the query only when no account
            // is logged in.
            if (!AccountManager.getInstance().isLogged()) {
                super.setCredentials(LoginCredentials.smartCar("",""));
            }
        } catch (Exception e) {
            errorString = Localization.capitalizedSentence(R.string.get_notification_templates_failed) + "\n" + e.getLocalizedMessage();
        }

        if (errorString.equals(SQError.NoErr))
            super.start();
        else resultCallback.onComplete();
    }
}
