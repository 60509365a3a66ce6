/*
 * Receives a broadcast carrying a prebuilt Notification, an id and a JSON user-info string. When
 * the app is backgrounded or not running, it posts that notification through NotificationManager;
 * otherwise it parses the JSON only to read its type.
 */
package driver.insoftdev.androidpassenger.managers.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import org.json.JSONObject;

//  Shows a scheduled local notification when the app is in background or not running.
//  While the app is in foreground only the notification type is read.

public class BookingNotificationScheduler extends BroadcastReceiver {

    /**
     * Extra keys the sending Intent must use: the id as an int, the notification as a Parcelable
     * and the user info as a JSON string.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    public static String USER_INFO = "userInfo";


    @Override
    public void onReceive(Context context, Intent intent) {
        String notificationType = "";

        if (!AppSettings.appInBackground && AppSettings.appIsRunning){
            Gson gson = new Gson();
            try {
                // A missing extra or malformed JSON throws here and is swallowed, which leaves the
                // type as the empty string.
                JSONObject js = new JSONObject(intent.getStringExtra(USER_INFO));
                notificationType = js.optString("type", "");
            }
            catch (Exception e){}

            if (notificationType.equals(NotificationCenter.CSLocalNotificationTypeBookingScheduled)){
            }
        }
        else {
            Notification notification = intent.getParcelableExtra(NOTIFICATION);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Without an id extra the notification is posted under id 0.
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);
            notificationManager.notify(id, notification);
        }
    }
}
