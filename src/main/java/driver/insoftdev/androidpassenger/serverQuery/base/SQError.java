/*
 * Represents a failed server query as a message plus HTTP and application codes, built either from
 * a plain message or from a server JSON reply. NoErr is a sentinel message meaning success, and
 * fromMessage returns null for it, so callers can test for an error with a null check.
 * fromResponse reads the error details from the reply's records object.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import org.json.JSONObject;

public class SQError {
    public static String NoErr = "Nothing to do here, move along"; //special case for our app so it doesn't treat a response as an error
    /**
     * Localized once, when the class is first loaded.
     */
    public static String NoConnectionError = Localization.capitalizedSentence(R.string.no_internet);
    public static String CanceledError = Localization.capitalizedSentence(R.string.you_cancelled);


    public String errorString;
    public int httpCode = 0;
    public int appCode = 0;

    public JSONObject serverResponse;


    private SQError () {}

    /**
     * The one-argument form leaves httpCode at 0.
     */
    public static SQError fromMessage (String errorString) {return fromMessage(errorString, 0);}
    public static SQError fromMessage (String errorString, int httpCode){
        if(errorString != null && errorString.equals(NoErr)){
            return null;
        }

        SQError error = new SQError();
        error.errorString = errorString;
        error.httpCode = httpCode;
        return error;
    }

    /**
     * A null response and a reply without a records object both end up reading from an empty
     * object. The codes then become 0, and the message falls back to the localized
     * unexpected-error text.
     */
    public static SQError fromResponse(JSONObject response){

        JSONObject records = null;
        if(response == null){
            records = new JSONObject();
        }else {
            records = response.optJSONObject("records");
        }

        if(records == null){
            records = new JSONObject();
        }

        SQError error = new SQError();
        error.serverResponse = response;
        // The errorCode field of records fills httpCode; a missing key yields 0 from optInt.
        error.httpCode = records.optInt("errorCode");
        error.appCode = records.optInt("applicationCode");
        error.errorString = CustomGson.optString(records, "userMessage", Localization.capitalizedSentence(R.string.unexpected_error));
        return error;
    }
    /**
     * Returns an empty object rather than null when the stored reply has no records entry.
     */
    public JSONObject records(){
        JSONObject records = serverResponse.optJSONObject("records");
        if(records == null){
            records = new JSONObject();
        }

        return records;
    }


}
