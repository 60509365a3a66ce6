/*
 * getLocation runs its checks in order and stops at the first one that settles the answer, and
 * every exit, including the listener and the timeout, goes through finish. The fields carry state
 * from getLocation to finish, and the finished flag makes the callback fire once per call even if
 * both a fix and the timeout arrive. On the early exits the callback runs before getLocation
 * returns; otherwise it runs later on the main thread.
 */
package driver.insoftdev.androidpassenger.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import driver.insoftdev.androidpassenger.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets one position of the device from the framework's LocationManager: the newest last known location
 * of the enabled providers, otherwise the first update any of them sends. Gives null when the permission is
 * missing, no provider is enabled or no update comes in time.
 * Usage: new LocationHelper().getLocation(context, location -> { ... });
 */
public class LocationHelper {

    /**
     * Receives one result per getLocation call, possibly null.
     */
    public interface LocationCallback {
        void onComplete(Location location);
    }

    /**
     * 20000 ms, i.e. 20 seconds of waiting for a first update.
     */
    private static final long LOCATION_TIMEOUT_MILLIS = 20000;

    private LocationManager locationManager;
    private LocationCallback callback;
    private LocationListener locationListener;
    private Handler handler;
    private Runnable timeoutRunnable;
    /**
     * Reset at the start of getLocation and set by finish, so later finish calls return at once.
     */
    private boolean finished = false;

    @SuppressLint("MissingPermission")
    public void getLocation(Context context, LocationCallback callback) {
        this.callback = callback;
        this.finished = false;

        if (context == null || !Utilities.isLocationPermissionGranted(context)) {
            finish(null);
            return;
        }

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            finish(null);
            return;
        }

        List<String> enabledProviders = new ArrayList<>();
        // Each provider is checked in its own try, so an exception from one is ignored and the
        // other can still be used.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    enabledProviders.add(provider);
                }
            } catch (Exception ignored) {
            }
        }

        if (enabledProviders.isEmpty()) {
            finish(null);
            return;
        }

        // newest last known location
        Location bestLocation = null;
        // The passive provider is searched for a cached fix, but it is not among the providers
        // asked for updates below.
        List<String> knownProviders = new ArrayList<>(enabledProviders);
        knownProviders.add(LocationManager.PASSIVE_PROVIDER);
        for (String provider : knownProviders) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                // The strictly newer fix wins, e.g. a GPS fix with time 1000 loses to a network
                // fix with time 2000. On equal times the earlier provider in the list is kept.
                if (location != null && (bestLocation == null || location.getTime() > bestLocation.getTime())) {
                    bestLocation = location;
                }
            } catch (Exception ignored) {
            }
        }

        if (bestLocation != null) {
            finish(bestLocation);
            return;
        }

        // otherwise wait for the first update
        handler = new Handler(Looper.getMainLooper());
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                finish(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        boolean requested = false;
        for (String provider : enabledProviders) {
            try {
                // Zero minimum time and distance ask for fixes as soon as possible. Updates arrive
                // on the main looper, the same thread as the timeout, so the two never run at
                // once.
                locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
                requested = true;
            } catch (Exception ignored) {
            }
        }

        // If every provider refused, no listener is active, so the caller gets null at once
        // instead of after the timeout.
        if (!requested) {
            finish(null);
            return;
        }

        timeoutRunnable = () -> finish(null);
        handler.postDelayed(timeoutRunnable, LOCATION_TIMEOUT_MILLIS);
    }

    private void finish(Location location) {
        if (finished)
            return;
        finished = true;

        // Both guards matter because the early exits can reach finish before any listener or
        // timeout exists.
        if (locationManager != null && locationListener != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (Exception ignored) {
            }
        }
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }

        // With a null callback the request ends without reporting anything.
        if (callback != null) {
            callback.onComplete(location);
        }
    }
}
