/*
 * Reverse-geocodes one Location into a single address line on a background thread with Android's
 * Geocoder, then passes that line, or null, to a StringCallback on the main thread in
 * onPostExecute.
 */
package driver.insoftdev.androidpassenger.managers;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocoderRequest extends AsyncTask<Location,Integer,String> {

    private StringCallback callback = null;

    /**
     * An AsyncTask can be executed only once, so each lookup needs a new instance.
     */
    public void fetchAddress(Location location, StringCallback callback) {
        this.callback = callback;
        this.execute(location);
    }

    protected String doInBackground(Location... locationss) {
        Geocoder geocoder = new Geocoder(AppSettings.getDefaultContext(), Locale.getDefault());

        try {
            // Only the first location argument is used, and at most one result is requested.
            List<Address> listAddresses = geocoder.getFromLocation(locationss[0].getLatitude(), locationss[0].getLongitude(), 1);
            if(null!=listAddresses&&listAddresses.size()>0){
                // Only the first address line is returned.
                return listAddresses.get(0).getAddressLine(0);
            }
        } catch (IOException ignored) {

        }

        // Reached both when nothing matches and after an IOException, so the callback cannot tell
        // the two apart.
        return null;
    }

    protected void onPostExecute(String address) {
        if (callback != null)
            callback.onComplete(address);
    }
}
