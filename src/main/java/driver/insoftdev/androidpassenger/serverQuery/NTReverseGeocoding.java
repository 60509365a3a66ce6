/*
 * Looks up a readable address for a device location through the OpenStreetMap Nominatim
 * reverse-geocoding service and keeps the returned display name in address. geocode sets the
 * resource URL and the latitude and longitude parameters, installs a result handler and then
 * starts the request. The handler reads the response, puts a localized message in front of any
 * error, then notifies the caller.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.location.Location;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

public class NTReverseGeocoding extends ServerQuery {
    /**
     * Stays empty until a lookup succeeds; a failed lookup leaves the previous value unchanged.
     */
    public String address = "";

    public NTReverseGeocoding(Context context) {
        super(context, 0);
    }

    // get address for coordinates
    public void geocode(final Location location, final SQResult callback) {
        // The full resource URL is given here instead of a path on the app's own server.
        super.overwriteResource("https://nominatim.openstreetmap.org/reverse");
        super.addURLParam("format", "jsonv2");
        super.addURLParam("lat", location.getLatitude());
        super.addURLParam("lon", location.getLongitude());

        super.setResultCallback(new SQResult() {
            @Override
            public void onComplete() {
                // The response is parsed only when no earlier error was recorded; a missing
                // display_name turns the exception message into the error.
                if (errorString.equals(SQError.NoErr))
                    try {
                        address = serverResponse.getString("display_name");
                    } catch (Exception e) {
                        errorString = e.getLocalizedMessage();
                    }

                if (!errorString.equals(SQError.NoErr))
                    errorString = Localization.capitalizedSentence(R.string.get_address_for_coords_failed)+"\n"+errorString;

                // A null callback is allowed; the outcome is then only kept in address and
                // errorString.
                if (callback != null)
                    callback.onComplete();
            }
        });
        super.start();
    }
}
