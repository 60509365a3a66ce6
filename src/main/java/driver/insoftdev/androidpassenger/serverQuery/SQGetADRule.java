/*
 * Fetches the ADRule that the server returns for a pickup date. Start posts the date as JSON to
 * ad_rule/get_by_date. When the request completes, it builds an ADRule from the records object and
 * a separate ADRuleSet from that object's nested rules field. The caller reads rule after its
 * callback runs.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.booking.ADRule;
import driver.insoftdev.androidpassenger.model.booking.ADRuleSet;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.Date;

import org.json.JSONObject;

public class SQGetADRule extends ServerQuery {
    /**
     * Null until a response is parsed, and set back to null when parsing fails.
     */
    public ADRule rule = null;

    public SQGetADRule() {
        super(1);
    }

    public void Start(Date date, final SQResult resultCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                // The comparison ignores case, unlike the equals check in some other queries.
                if (errorString.equalsIgnoreCase(SQError.NoErr)) {
                    try {
                        Gson gson = new GsonBuilder()
                                .create();

                        JSONObject records = serverResponse.getJSONObject("records");
                        String recordsString = records.toString();

                        // records is written out and parsed again into a new object, so removing
                        // rules below does not change serverResponse itself.
                        JSONObject jRecords = new JSONObject(recordsString);
                        // getString returns the text of the rules value whether it arrives as a
                        // string or an object, and that text is then parsed on its own.
                        JSONObject jRules = new JSONObject(jRecords.getString("rules"));

                        // rules is removed so that Gson maps only the flat fields into ADRule; the
                        // nested set goes into ADRuleSet separately.
                        jRecords.remove("rules");
                        rule = gson.fromJson(jRecords.toString(), ADRule.class);
                        rule.rules = gson.fromJson(jRules.toString(), ADRuleSet.class);
                    } catch (Exception e) {
                        rule = null;
                    }
                }

                if (!errorString.equalsIgnoreCase(SQError.NoErr))
                    errorString = Localization.capitalizedSentence(R.string.get_ad_rules_failed)+"\n" + errorString;

                // resultCallback is called without a null check, so callers must pass one.
                resultCallback.onComplete();
            }
        };

        setPath("ad_rule/get_by_date");
        JSONObject postParams = new JSONObject();
        try {
            // If the date can't be formatted, the exception is swallowed and an empty JSON body is
            // posted.
            postParams.put("pickup_time", Utilities.getServerStringFromDate(date));
        } catch (Exception e) {

        }

        setPostJson(postParams);
        start();
    }
}
