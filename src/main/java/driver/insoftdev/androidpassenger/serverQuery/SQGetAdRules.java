/*
 * Loads every ADRule for a given week day whose start and stop cover a requested interval. Start
 * adds three filters on the ad_rule path and starts the request. The completion handler walks the
 * records array, splits each record into an ADRule and its nested ADRuleSet, and appends the
 * result to rules. Errors from building the query or from parsing become a localized errorString,
 * and resultCallback runs in either case.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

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

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQGetAdRules extends ServerQuery {
    /**
     * This list is not cleared before a new Start, so reusing an instance appends to the earlier
     * results.
     */
    public ArrayList<ADRule> rules = new ArrayList<>();

    public SQGetAdRules(Context context) {
        super(context, 0);
    }

    public void Start(int day, Date start, Date stop, final SQResult resultCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                if (errorString.equalsIgnoreCase(SQError.NoErr))
                    try {
                        Gson gson = new GsonBuilder()
                                .create();

                        JSONArray array = new JSONArray();
                        try {
                            // A missing records array leaves the empty array in place, which gives
                            // an empty result rather than an error.
                            array = serverResponse.getJSONArray("records");
                        } catch (Exception ignored) {
                        }
                        for (int i = 0; i < array.length(); i++) {
                            // Null values are rewritten to empty strings before parsing; for
                            // example {"name":null} becomes {"name":""}.
                            String curRecordStr = array.getJSONObject(i).toString().replaceAll(":null", ":\"\"");

                            JSONObject jRecords = new JSONObject(curRecordStr);
                            // The nested rules value is parsed as its own object, then removed
                            // from the record so that Gson maps only the flat fields into ADRule.
                            JSONObject jRules = new JSONObject(jRecords.getString("rules"));

                            jRecords.remove("rules");
                            ADRule rule = gson.fromJson(jRecords.toString(), ADRule.class);
                            rule.rules = gson.fromJson(jRules.toString(), ADRuleSet.class);

                            rules.add(rule);
                        }
                    } catch (Exception e) {
                        // A failure partway through keeps the rules that were added before the bad
                        // record.
                        errorString = e.getLocalizedMessage();
                    }

                if (!errorString.equalsIgnoreCase(SQError.NoErr))
                    errorString = Localization.capitalizedSentence(R.string.get_ad_rules_failed)+"\n" + errorString;

                resultCallback.onComplete();
            }
        };

        try {
            setPath("ad_rule");
            // The filters keep rules where week_day equals day, start is at or before start, and
            // stop is at or after stop, so a rule must cover the whole requested window.
            addQuery("AdRule.week_day", "" + day, "=");
            addQuery("AdRule.start", Utilities.getServerStringFromDate(start), "<=");
            addQuery("AdRule.stop", Utilities.getServerStringFromDate(stop), ">=");
        } catch (Exception e) {
            errorString = Localization.capitalizedSentence(R.string.get_ad_rules_failed)+"\n" + e.getLocalizedMessage();
        }

        // When building the query failed, the request is skipped and the caller is notified at
        // once with errorString already set.
        if (errorString.equals(SQError.NoErr))
            start();
        else
            resultCallback.onComplete();
    }
}
