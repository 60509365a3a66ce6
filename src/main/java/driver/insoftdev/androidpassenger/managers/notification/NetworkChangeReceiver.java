/*
 * Tracks connectivity from each broadcast in one static flag and posts a connected notification
 * only when that flag goes from false to true. The check differs by platform level, but both
 * branches update the flag the same way.
 */
package driver.insoftdev.androidpassenger.managers.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/*
    Observes network changes and posts a notification when connectivity is regained
 */
public class NetworkChangeReceiver extends BroadcastReceiver{

    /**
     * Static, so the last known state outlives each receiver instance; starting false means the
     * first connected broadcast after process start posts the notification.
     */
    public static boolean internetConnection = false;

    @Override
    public void onReceive(final Context context, final Intent intent){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without the service the flag is left unchanged, so no transition is recorded.
        if (cm == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo networkInfoWiFi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // For example, Wi-Fi disconnected but mobile available and CONNECTED still counts as
            // connected.
            if ((networkInfoWiFi != null && networkInfoWiFi.isAvailable() && networkInfoWiFi.getState() == NetworkInfo.State.CONNECTED) ||
                    (mNetwork != null && mNetwork.isAvailable() && mNetwork.getState() == NetworkInfo.State.CONNECTED)) {
                if (!internetConnection){   // notify only on transition to connected
                    NotificationCenter.postNotification(NotificationCenter.CSNotificationNetworkConnected);
                }
                internetConnection = true;
            } else {
                    internetConnection = false;
                }
            }
            else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                // Null means no active network, which clears the flag like any disconnect.
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    if (!internetConnection){   // notify only on transition to connected
                        NotificationCenter.postNotification(NotificationCenter.CSNotificationNetworkConnected);
                    }
                    internetConnection = true;
                } else {
                    internetConnection = false;
                }
            }

    }
}
