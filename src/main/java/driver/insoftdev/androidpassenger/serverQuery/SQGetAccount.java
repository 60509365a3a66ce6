/*
 * Fetches one account by id from the server and turns the reply into the public account field.
 * getAccount installs a completion handler as sqBaseCallback, sets the request path, then calls
 * start; when that handler's onComplete runs, it reads errorString and serverResponse, fills
 * account, and only then calls the caller's callback, which should read account and errorString.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.Account;
import driver.insoftdev.androidpassenger.model.AccountClientType;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.Iterator;

import org.json.JSONObject;

public class SQGetAccount extends ServerQuery {
    public Account account;

    public SQGetAccount(Context context) {
        super(context, 0);
    }

    public void getAccount(Integer id_account, final SQResult resultCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                if (errorString.equalsIgnoreCase(SQError.NoErr))
                    try {
                        JSONObject jo = serverResponse.getJSONObject("records");
                        Gson gson = new Gson();
                        account = gson.fromJson(jo.toString(), Account.class);

                        String clientTypes = jo.optString("client_types").trim();
                        // Parsed only when the text looks like a JSON object; a missing field
                        // gives an empty string from optString, so it and any non-object value add
                        // no client types.
                        JSONObject acp = clientTypes.startsWith("{") ? new JSONObject(clientTypes) : new JSONObject();
                        Iterator<String> citKeyIter = acp.keys();
                        while (citKeyIter.hasNext()) {
                            String curKey = citKeyIter.next();
                            AccountClientType act = new AccountClientType();
                            act.value = curKey;
                            // Each key becomes value and its nested label becomes label; a key
                            // without a nested object or label throws, so the whole result becomes
                            // an error.
                            act.label = acp.getJSONObject(curKey).getString("label");

                            account.account_client_types.add(act);
                        }
                    } catch (Exception e) {
                        errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }

                // Placed after the try so server errors and parse errors both get the same prefix,
                // e.g. a parse failure reads as the get-account failure sentence, a newline, then
                // the parse-failure sentence.
                if (!errorString.equalsIgnoreCase(SQError.NoErr))
                    errorString = Localization.capitalizedSentence(R.string.get_client_account_failed)+"\n" + errorString;

                // Reached on success and failure alike, so the caller must check errorString.
                resultCallback.onComplete();
            }
        };

        setPath("account/" + id_account);
        start();
    }
}
