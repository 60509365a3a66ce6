/*
 * Central helper for user feedback: toasts, modal dialogs, list pickers and status-bar
 * notifications, using AppSettings' default context when none is given. The dialog overloads
 * funnel into one seven-argument displayDialog, which maps the dialog's boolean result to the
 * positive or negative SQResult callback. Local notifications are built by createLocalNotification
 * and then posted by showLocalNotification. That method assigns an id from a shared static counter
 * and may schedule cancelLocalNotification through a CountDownTimer. The singleton also registers
 * local-broadcast receivers for login, logout and context-change events when the class is loaded.
 */
package driver.insoftdev.androidpassenger.managers.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

import androidx.core.app.NotificationCompat;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.activities.SimpleMainActivity;
import driver.insoftdev.androidpassenger.userInterface.dialogs.ToastMessage;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleInfoDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMessageDialog;

import java.util.ArrayList;

public class GlobalNotifier {

    /**
     * Created eagerly during class initialisation, so the constructor runs when GlobalNotifier is
     * first touched; at that moment INSTANCE is still null, which lets the guard pass.
     */
    public static GlobalNotifier INSTANCE = new GlobalNotifier();
    /**
     * Sentinels for playbackDuration: PLAYBACK_INFINITE makes the sound repeat and is capped at
     * 120 seconds, PLAYBACK_ONE_LOOP plays once with no auto-cancel, and any positive value is a
     * number of seconds.
     */
    public static final int PLAYBACK_INFINITE = -1;
    public static final int PLAYBACK_ONE_LOOP = -2;

    /**
     * Last id handed out; getNextNotificationID pre-increments, so the first generated id is 101.
     */
    private static int notificationID = 100;            //dynamic unique id, one can use multiple id's

    private GlobalNotifier() {
        // A second construction fails here before init, so the broadcast receivers are not
        // registered twice.
        if (INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }

        init();
    }

    public static GlobalNotifier getInstance() {
        return INSTANCE;
    }

    private void init(){
        setNotificationListeners();
    }

    /**
     * The three shortcuts differ only in the type code handed to ToastMessage: 0 for warning, 1
     * for info and 2 for success.
     */
    public static void displayWarningMessage(String message){
        displayToastMessage(message, 0);
    }

    public static void displayInfoMessage(String message){
        displayToastMessage(message, 1);
    }

    public static void displaySuccessMessage(String message){
        displayToastMessage(message, 2);
    }

    public static void displayToastMessage(final String message, final int messageType){
        ToastMessage messageToast = new ToastMessage(message, messageType);
        messageToast.display(AppSettings.getDefaultContext());
    }

    public static void displayDialog(final String title, final String message, final String positiveTitle, final String negativeTitle,
                                     final SQResult positiveCallback, final SQResult negativeCallback) {
        displayDialog(title, message, positiveTitle, negativeTitle, positiveCallback, negativeCallback, AppSettings.getDefaultContext());
    }

    public static void displayUserMessage(final String message){
        displayDialog(Localization.capitalizedSentence(R.string.info), message, Localization.capitalizedSentence(R.string.ok), null,
                null, null, AppSettings.getDefaultContext());
    }

    public static void displayUserFailMessage(final String message){
        SimpleInfoDialog dialog = new SimpleInfoDialog();
        dialog.showFail(Localization.capitalizeEachWord(R.string.failed), message, null);
    }

    public static void displayUserSuccessMessage(final String message){
        SimpleInfoDialog dialog = new SimpleInfoDialog();
        dialog.showSuccess(Localization.capitalizeEachWord(R.string.success), message, null);
    }

    public static void displayUserInfoMessage(final String message){
        SimpleInfoDialog dialog = new SimpleInfoDialog();
        dialog.showInfo(Localization.capitalizeEachWord(R.string.success), message, null);
    }

    public static void displayUserMessage(final String title, final String message){
        displayDialog(title, message, Localization.capitalizedSentence(R.string.ok), null, null, null,
                AppSettings.getDefaultContext());
    }

    public static void displayUserMessage(final String title, final String message, final String positiveTitle, final SQResult positiveCallback){
        displayDialog(title, message, positiveTitle, null, positiveCallback, null, AppSettings.getDefaultContext());
    }

    /**
     * Title-only variant: passes an empty message string rather than null to the full overload.
     */
    public static void displayDialog(final String title, final String positiveTitle, final String negativeTitle, final SQResult positiveCallback,
                                    final SQResult negativeCallback, final Context context) {
        displayDialog(title, "", positiveTitle, negativeTitle, positiveCallback, negativeCallback, context);
    }

    public static void displayDialog(final String title, final String message, final String positiveTitle, final String negativeTitle,
                                     final SQResult positiveCallback, final SQResult negativeCallback, final Context context) {

        SimpleMessageDialog dialog = new SimpleMessageDialog();
        // The dialog reports true for the positive choice and false otherwise; either callback may
        // be null, in which case that choice triggers no callback.
        dialog.show(title, message, positiveTitle, negativeTitle, new BoolCallback() {
            @Override
            public void onComplete(boolean success) {
                if (success){
                    if (positiveCallback != null){
                        positiveCallback.onComplete();
                    }
                }
                else {
                    if (negativeCallback != null){
                        negativeCallback.onComplete();
                    }
                }
            }
        });
    }

    public static void displayListPicker(final String title, final ArrayList<String> data, final IntegerCallback selectionCallback) {
       displayListPicker(title, null, data, selectionCallback);
    }

    public static void displayListPicker(final String title, final String message, final ArrayList<String> data,
                                      final IntegerCallback selectionCallback) {

        SimpleListDialog listDialog = new SimpleListDialog();
        listDialog.show(title,message, data, selectionCallback);
    }

    public static void displayPopupMenu(final View sender, final ArrayList<String> dataSource, final Context context, final IntegerCallback callback){
        SimpleListDialog listDialog = new SimpleListDialog();
        listDialog.show(null, null, dataSource, callback);
    }

    /**
     * Short forms use the default context, one-loop playback, a generated id and the default
     * channel.
     */
    public static int showLocalNotification(final String message){
        return showLocalNotification(null, message, AppSettings.getDefaultContext(), PLAYBACK_ONE_LOOP, null, null);
    }

    public static int showLocalNotification(final String title, final String message){
        return showLocalNotification(title, message, AppSettings.getDefaultContext(), PLAYBACK_ONE_LOOP, null, null);
    }


    /**
     * Returns the id that was used, so callers can later cancel the notification with
     * cancelLocalNotification or replace it by posting again under the same id.
     */
    public static int showLocalNotification(final String title, final String message, Context context, final int playbackDuration, Integer notificationID, String notificationChannelID){
        if (context == null){
            context = AppSettings.getDefaultContext();
        }

        NotificationCompat.Builder notificationBuilder = createLocalNotification(title, message, context, notificationChannelID);

        return showLocalNotification(notificationBuilder, context, playbackDuration, notificationID);
    }

    public static int showLocalNotification(NotificationCompat.Builder builder, Context context){
        return showLocalNotification(builder, context, PLAYBACK_ONE_LOOP, null);
    }

    public static int showLocalNotification(NotificationCompat.Builder builder, Context context, final int playbackDuration, Integer notificationID){
        int playbackDurationInSeconds = playbackDuration;
        if (context == null){
            context = AppSettings.getDefaultContext();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = builder.build();

        // A caller-supplied id reuses that slot and replaces any notification already shown under
        // it; null draws a fresh id from the counter.
        if (notificationID == null){
            notificationID = GlobalNotifier.getNextNotificationID();
        }

        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or opened; it
        // is set for infinite and positive durations but not for PLAYBACK_ONE_LOOP or 0.
        if (playbackDurationInSeconds == PLAYBACK_INFINITE || playbackDurationInSeconds > 0){
            n.flags = n.flags | Notification.FLAG_INSISTENT;
        }

        final int finalNotificationID = notificationID;
        final Context finalContext = context;
        // If the system service is unavailable, nothing is posted, yet the id is still returned
        // and the cancel timer may still be scheduled.
        if (notificationManager != null){
            notificationManager.notify(finalNotificationID, n);
        }

        if (playbackDurationInSeconds == PLAYBACK_INFINITE){
            // Infinite playback is bounded here: the timer below cancels the notification after
            // 120 seconds.
            playbackDurationInSeconds = 120;    // two minutes
        }

        if (playbackDurationInSeconds > 0){
            final int durationSeconds = playbackDurationInSeconds;
            // The timer is created on the default activity's UI thread so its callbacks run on the
            // main looper; for a duration of 30 it ticks every second and cancels after 30000 ms.
            AppSettings.getDefaultActivity().runOnUiThread(() -> new CountDownTimer(durationSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    cancelLocalNotification(finalNotificationID, finalContext);
                }
            }.start());
        }

        return finalNotificationID;
    }

    public static NotificationCompat.Builder createLocalNotification(final String title, final String message, final Context context, String notificationChannelID){
        // Tapping the notification opens SimpleMainActivity. Request code 0 with
        // FLAG_UPDATE_CURRENT makes every notification built here share the same PendingIntent.
        Intent notificationIntent = new Intent(context, SimpleMainActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Falls back to the shared channel id when the caller gives none.
        String CHANNEL_ID = "not_channel";
        if (notificationChannelID != null){
            CHANNEL_ID = notificationChannelID;
        }

        String CHANNEL_NAME = Localization.capitalizedSentence(R.string.notification);

        // setPriority only matters before Android 8; from Android 8 on, importance comes from the
        // channel created below.
        NotificationCompat.Builder builder = new  NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setContentTitle(title != null ? title : Localization.capitalizedSentence(R.string.notification))
                .setContentText(message)
                .setSmallIcon(R.drawable.simple_message_icon)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An existing channel is left untouched, so its name stays as it was when first
            // created, even if the localized text changes later.
            if (notificationManager != null && notificationManager.getNotificationChannel(CHANNEL_ID) == null){
                NotificationChannel c = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(c);
            }
        }

        return builder;
    }

    public static void cancelLocalNotification(final int notificationID, Context context) {
        // Any failure, including a null context, is caught and ignored; the CountDownTimer calls
        // this with the context captured at posting time.
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationID);
            }
        }
        catch (Exception e){}
    }

    public static int getNextNotificationID(){
        // Pre-increment: starting from 100, the first call returns 101 and the next 102. Ids
        // supplied by callers are not checked against this sequence.
        return ++notificationID;
    }

    //  registers receivers for login, logout and new context notifications

    public void setNotificationListeners(){
        // The receivers are anonymous and their references are not kept, so this class never
        // unregisters them. Registration is skipped entirely if the default context is still null
        // when the singleton is built.
        BroadcastReceiver loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLogin();
            }
        };

        BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLogout();
            }
        };

        BroadcastReceiver newContextReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };


        // Each receiver is keyed by a broadcast action string; a NotificationCenter post with the
        // same name triggers it synchronously.
        NotificationCenter.registerReceiver(loginReceiver, NotificationCenter.CSNotificationAccountManagerLogin );
        NotificationCenter.registerReceiver(logoutReceiver, NotificationCenter.CSNotificationAccountManagerLogout);
        NotificationCenter.registerReceiver(newContextReceiver, NotificationCenter.CSNotificationAppSettingsNewContext);
    }

    private void onLogin(){

    }

    private void onLogout(){

    }


}
