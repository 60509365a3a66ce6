/*
 * Keeps the device's last location and its reverse-geocoded address in static fields and hands
 * them to callers through callbacks. Requests made before any location is known are queued in two
 * static lists, and a single ten-second timer is started on the UI thread. locationUpdated, which
 * is ignored unless the user is logged in, stores the fix and drains the queues; when address
 * callbacks are waiting it reverse-geocodes through POIManager first. If the timer fires before
 * that, every queued callback gets a localized failure message and both queues are emptied. Logout
 * clears the cached location and the geocode anchor.
 */
package driver.insoftdev.androidpassenger.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.CountDownTimer;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.autocomplete.POIManager;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

import java.util.ArrayList;
import java.util.List;

public class GPSManager {
    /**
     * Set only by locationUpdated and cleared on logout; while it is null, fetch requests are
     * queued instead of answered.
     */
    public static Location lastKnownDeviceLocation = null;
    public static String lastKnownDeviceAddress = null;
    /**
     * The location at which lastKnownDeviceAddress was geocoded; fetchCurrentAddress compares the
     * current fix against it to decide whether the cached address can be reused.
     */
    public static Location lastGeocodeLocation = null;

    /**
     * Falls back from the geocoded address, to the location's toString, to the localized "unknown"
     * text; both geocode callbacks use it when the lookup returns no address.
     */
    public static String getLastDeviceAddress() {
        if (lastKnownDeviceAddress != null)
            return lastKnownDeviceAddress;
        if (lastKnownDeviceLocation != null)
            return lastKnownDeviceLocation.toString();
        return Localization.capitalizedSentence(R.string.unknown);
    }

    /**
     * Callers waiting for a first fix, drained either by finishFetchingCurrentGPSDetails or by the
     * timeout; null entries are accepted and skipped when draining.
     */
    public static List<GPSCallback> fetchedCurrentLocationCallbacks = new ArrayList<GPSCallback>();
    public static List<GPSAddressCallback> fetchedCurrentAddreessCallbacks = new ArrayList<GPSAddressCallback>();

    /**
     * Non-null while a timeout is pending; both queues share it, so only one timer runs at a time.
     */
    private CountDownTimer fetchCurrentLocationDetailsTimeoutTimer = null;

    /**
     * Returns whatever location and address is currently known, falling back to empty values.
     */
    public RouteCheckpoint currentCheckpoint() {
        RouteCheckpoint checkpoint = new RouteCheckpoint();
        checkpoint.address = lastKnownDeviceAddress != null ? lastKnownDeviceAddress :"";
        checkpoint.lat = lastKnownDeviceLocation != null?  lastKnownDeviceLocation.getLatitude() : 0;
        checkpoint.lng = lastKnownDeviceLocation != null? lastKnownDeviceLocation.getLongitude() : 0;

        return checkpoint;
    }

    //Singleton
    public static GPSManager INSTANCE = new GPSManager();

    /**
     * The static initializer's own call runs while INSTANCE is still null and passes the check;
     * any later construction throws.
     */
    private GPSManager() {
        if (INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }

        // Receivers are registered here, once, when the class is loaded.
        init();
    }

    public static GPSManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call creates and registers a new pair of login/logout receivers.
     */
    public void init() {
        setNotificationListeners();
    }

    public void onLogin() {
    }

    /**
     * The address text is kept, so getLastDeviceAddress can still return it; queued callbacks and
     * a running timer are left alone.
     */
    public void onLogout() {
        lastKnownDeviceLocation = null;
        GPSManager.lastGeocodeLocation = null;
    }

    public void fetchCurrentLocation(final GPSCallback completionBlock) {
        // With a cached fix the callback runs at once on the caller's thread, so it must not be
        // null on this path.
        if (lastKnownDeviceLocation != null) {
            completionBlock.onComplete(lastKnownDeviceLocation, SQError.NoErr);
            return;
        }

        fetchedCurrentLocationCallbacks.add(completionBlock);
        scheduleCurrentGPSDetailsFetchTimeout();
    }

    public void fetchCurrentAddress(final GPSAddressCallback completionBlock) {
        if (lastKnownDeviceLocation != null) {
            // Distance is in metres. A fix 10 m from the last geocoded point reuses the cached
            // address; one 30 m away triggers a new lookup.
            Double kCSGeocodeNewAddreessLIMIT = 25d;

            if (lastGeocodeLocation != null && lastGeocodeLocation.distanceTo(lastKnownDeviceLocation) < kCSGeocodeNewAddreessLIMIT) {

                if (completionBlock != null)
                    completionBlock.onComplete(lastKnownDeviceLocation, lastKnownDeviceAddress, SQError.NoErr);


                return;
            }

            // Snapshot, so the callback and lastGeocodeLocation report the location that was
            // actually geocoded even if a newer fix arrives meanwhile.
            final Location lastKnownLocation = lastKnownDeviceLocation;
            POIManager.geocode(lastKnownDeviceLocation, (address, result) -> {
                String addressText = address != null ? address : getLastDeviceAddress();

                lastKnownDeviceAddress = addressText;
                lastGeocodeLocation = lastKnownLocation;

                if (completionBlock != null)
                    completionBlock.onComplete(lastKnownLocation, addressText, SQError.NoErr);

                // Posted after the caller's callback, with the stored address as payload.
                NotificationCenter.postNotification(NotificationCenter.CSNotificationGPSManagerNewAddress, lastKnownDeviceAddress);
            });



            return;
        }

        // Without a fix the request waits for locationUpdated or the timeout; a null callback is
        // allowed here.
        fetchedCurrentAddreessCallbacks.add(completionBlock);

        scheduleCurrentGPSDetailsFetchTimeout();
    }

    private void scheduleCurrentGPSDetailsFetchTimeout() {
        // CountDownTimer needs a thread with a Looper, hence the UI thread; the null check means a
        // second request does not restart or extend a pending timer.
        AppSettings.getDefaultActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fetchCurrentLocationDetailsTimeoutTimer == null) {
                    // Runs 10,000 ms with 1,000 ms ticks; only the finish matters.
                    fetchCurrentLocationDetailsTimeoutTimer = new CountDownTimer(10 * 1000, 1000) {

                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            fetchCurrentGPSDetailsTimeout();
                        }
                    };

                    fetchCurrentLocationDetailsTimeoutTimer.start();
                }
            }
        });
    }

    /**
     * Failure path: address callbacks are answered first, then location callbacks, each with a
     * null location and the localized error text.
     */
    private void fetchCurrentGPSDetailsTimeout() {
        for (GPSAddressCallback callback : fetchedCurrentAddreessCallbacks) {
            if (callback != null)
                callback.onComplete(null, null, Localization.capitalizedSentence(R.string.get_device_location_failed));
        }

        for (GPSCallback callback : fetchedCurrentLocationCallbacks) {
            if (callback != null)
                callback.onComplete(null, Localization.capitalizedSentence(R.string.get_device_location_failed));
        }

        // Resetting to null lets the next request schedule a fresh timer.
        if (fetchCurrentLocationDetailsTimeoutTimer != null) {
            fetchCurrentLocationDetailsTimeoutTimer.cancel();
            fetchCurrentLocationDetailsTimeoutTimer = null;
        }

        fetchedCurrentAddreessCallbacks.clear();
        fetchedCurrentLocationCallbacks.clear();

        if (fetchCurrentLocationDetailsTimeoutTimer != null) {
            fetchCurrentLocationDetailsTimeoutTimer.cancel();
            fetchCurrentLocationDetailsTimeoutTimer = null;
        }
    }

    /**
     * Success path; the timer is cancelled first so the timeout cannot later answer callers
     * already served here.
     */
    private void finishFetchingCurrentGPSDetails() {
        if (fetchCurrentLocationDetailsTimeoutTimer!= null) {
            fetchCurrentLocationDetailsTimeoutTimer.cancel();
            fetchCurrentLocationDetailsTimeoutTimer = null;
        }

        // Location callbacks are answered synchronously with the new fix.
        for (GPSCallback callback : fetchedCurrentLocationCallbacks) {
            if (callback != null)
                callback.onComplete(lastKnownDeviceLocation, SQError.NoErr);
        }

        fetchedCurrentLocationCallbacks.clear();

        // Address callbacks stay queued until the geocode answers, and all of them receive the
        // same address.
        if (fetchedCurrentAddreessCallbacks.size() > 0) {
            final Location geocodeLocation = lastKnownDeviceLocation;

            POIManager.geocode(lastKnownDeviceLocation, (address, result) -> {
                String addressText = address != null ? address : getLastDeviceAddress();
                lastKnownDeviceAddress = addressText;
                lastGeocodeLocation = geocodeLocation;

                for (GPSAddressCallback callback : fetchedCurrentAddreessCallbacks) {
                    if (callback != null)
                        callback.onComplete(geocodeLocation, addressText, SQError.NoErr);
                }

                fetchedCurrentAddreessCallbacks.clear();

                NotificationCenter.postNotification(NotificationCenter.CSNotificationGPSManagerNewAddress, lastKnownDeviceAddress);
            });
        }
    }

    public void locationUpdated(Location location) {
        // While logged out no fix is cached, so queued requests are answered only by the timeout.
        if (!AccountManager.getInstance().isLogged())
            return;

        lastKnownDeviceLocation = location;

        finishFetchingCurrentGPSDetails();
    }

    private void setNotificationListeners() {
        BroadcastReceiver onLoginListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLogin();
            }
        };

        BroadcastReceiver onLogoutListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLogout();
            }
        };

        NotificationCenter.registerReceiver(onLoginListener, NotificationCenter.CSNotificationAccountManagerLogin);
        NotificationCenter.registerReceiver(onLogoutListener, NotificationCenter.CSNotificationAccountManagerLogout);
    }

    /**
     * errorMessage is SQError.NoErr on success; on timeout location is null and errorMessage is
     * localized text.
     */
    public interface GPSCallback {
        void onComplete(Location location, String errorMessage);
    }

    /**
     * On timeout both location and address are null and errorMessage carries the localized failure
     * text.
     */
    public interface GPSAddressCallback {
        void onComplete(Location location, String address, String errorMessage);
    }

}
