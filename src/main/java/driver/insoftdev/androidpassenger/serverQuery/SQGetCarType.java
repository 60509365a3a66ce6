/*
 * Fetches one car type by its ID from car_type/{id} and maps the records object onto a CarType
 * with Gson. Start installs the completion handler, sets the path and starts the request. An
 * unreadable response becomes a generic message, and any error gets a failure text in front before
 * resultCallback runs.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQGetCarType extends ServerQuery {
    /**
     * Null until a response is parsed successfully.
     */
    public CarType carType;

    public SQGetCarType(Context context) {
        super(context, 0);
    }

    public void Start(Integer id_car_type, final SQResult resultCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                if (errorString.equalsIgnoreCase(SQError.NoErr))
                    try {
                        JSONObject jo = serverResponse.getJSONObject("records");
                        Gson gson = new Gson();
                        carType = gson.fromJson(jo.toString(), CarType.class);
                    } catch (Exception e) {
                        errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }

                if (!errorString.equalsIgnoreCase(SQError.NoErr))
                    errorString = Localization.capitalizedSentence(R.string.get_car_details_failed)+"\n" + errorString;

                resultCallback.onComplete();
            }
        };

        // The ID is joined into the path as text; for example id_car_type 3 gives car_type/3.
        setPath("car_type/" + id_car_type);
        start();
    }
}
