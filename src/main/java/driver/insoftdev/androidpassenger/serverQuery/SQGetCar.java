/*
 * Fetches one car by its ID from car/{id} and maps the records object onto a Car with Gson. Start
 * installs the completion handler, sets the path and starts the request. An unreadable response
 * becomes a generic message, and any error gets the car-details failure text in front before
 * resultCallback runs.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.Car;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQGetCar extends ServerQuery {
    /**
     * Null until a response is parsed successfully.
     */
    public Car car;

    public SQGetCar(Context context) {
        super(context, 0);
    }

    public void Start(Integer id_car, final SQResult resultCallback) {
        sqBaseCallback = new SQResult() {
            @Override
            public void onComplete() {
                if (errorString.equalsIgnoreCase(SQError.NoErr))
                    try {
                        JSONObject jo = serverResponse.getJSONObject("records");
                        Gson gson = new Gson();
                        car = gson.fromJson(jo.toString(), Car.class);
                    } catch (Exception e) {
                        // The parser's own message is dropped in favour of a fixed, localized one.
                        errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }

                if (!errorString.equalsIgnoreCase(SQError.NoErr))
                    errorString = Localization.capitalizedSentence(R.string.get_car_details_failed)+"\n" + errorString;

                resultCallback.onComplete();
            }
        };

        // The ID is joined into the path as text; for example id_car 12 gives car/12.
        setPath("car/" + id_car);
        start();
    }
}
