/*
 * Wraps LocalBroadcastManager so that components exchange in-process events named by string
 * constants. Listeners subscribe with registerReceiver under one constant used as the Intent
 * action. Posters call a postNotification variant; all of them end in
 * postNotificationWithJsonString, which attaches message, payload and name extras and delivers
 * synchronously. Receivers read the payload back with getPayloadFromIntent or
 * getPayloadJSONObjectFromIntent. Registration, unregistration and posting go through AppSettings'
 * default context and silently do nothing while it is null.
 */
package driver.insoftdev.androidpassenger.managers.notification;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import org.json.JSONObject;

    /*
        Simple local broadcast mechanism for communication between different parts of the app. Broadcast types are defined as Strings.
        Two notes:
            - a registered receiver should be unregistered when its owner is destroyed
            - a message and a JSON payload can be attached to a notification
 */

public class NotificationCenter {

    /**
     * Each constant's value equals its field name and serves as the Intent action, so two
     * components communicate only if they use the same constant.
     */
    public static String CSHideBookingForm = "CSHideBookingForm";
    public static String CSShowBookingForm = "CSShowBookingForm";
    public static String CSBookingData = "CSBookingData";
    public static String CSBookingFormSearchAddressStart = "CSBookingFormSearchAddressStart";
    public static String CSBookingFormSearchAddressEnd = "CSBookingFormSearchAddressEnd";
    public static String CSBookingFormSearchAddressUpdate = "CSBookingFormSearchAddressUpdate";
    public static String CSBookingFormViewRoute = "CSBookingFormViewRoute";
    public static String CSNotificationNetworkConnected = "CSNotificationNetworkConnected";
    public static String CSNotificationNetworkDisconnected = "CSNotificationNetworkDisconnected";
    public static String CSMapManagerMapDragStart = "CSMapManagerMapDragStart";
    public static String CSMapManagerMapDragEnd = "CSMapManagerMapDragEnd";
    public static String CSMapManagerUserInteractionStarted = "CSMapManagerUserInteractionStarted";
    public static String CSMapManagerUserInteractionEnded = "CSMapManagerUserInteractionEnded";
    public static String CSMapManagerDragInvalidAddress = "CSMapManagerDragInvalidAddress";
    public static String CSNotificationAccountManagerLogin = "CSNotificationAccountManagerLogin";
    public static String CSNotificationAccountManagerLogout = "CSNotificationAccountManagerLogout";
    public static String CSNotificationAccountManagerNearbyDrivers = "CSNotificationAccountManagerNearbyDrivers";
    public static String CSAccountManagerCreditCardUpdated = "CSAccountManagerCreditCardUpdated";


    public static String CSBookingManagerStartedPriceRequest = "CSBookingManagerStartedPriceRequest";
    public static String CSBookingManagerFinishedComputingPriceOk = "CSBookingManagerFinishedComputingPriceOk";
    public static String CSBookingManagerFinishedComputingPriceFail = "CSBookingManagerFinishedComputingPriceFail";
    public static String CSBookingManagerPaymentMethodChanged = "CSBookingManagerPaymentMethodChanged";

    public static String CSBookingManagerRouteIncomplete = "CSBookingManagerRouteIncomplete";
    public static String CSBookingManagerRouteComplete = "CSBookingManagerRouteComplete";
    public static String CSBookingManagerBookingIncomplete = "CSBookingManagerBookingIncomplete";
    public static String CSNotificationGPSManagerNewAddress = "CSNotificationGPSManagerNewAddress";
    public static String CSNotificationBookingUpdated = "CSNotificationBookingUpdated";
    public static String CSVouchersUpdated = "CSVouchersUpdated";
    public static String CSBalanceUpdated = "CSBalanceUpdated";

    public static String CSUpdateLoadingText = "CSUpdateLoadingText";

    public static String CSTrackingManagerRequestedTrackingStart = "CSTrackingManagerRequestedTrackingStart";
    public static String CSTrackingManagerRequestedTrackingStop = "CSTrackingManagerRequestedTrackingStop";
    public static String CSTrackingManagerRouteUpdated = "CSTrackingManagerRouteUpdated";
    public static String CSTrackingManagerBookingUpdated = "CSTrackingManagerBookingUpdated";

    public static String CSSocketIOConnected = "CSSocketIOConnected";
    public static String CSSocketIODisconnected = "CSSocketIODisconnected";
    public static String CSSocketIOSendNotification = "CSSocketIOSendNotification";
    public static String CSSocketIOReceivedNotification = "CSSocketIOReceivedNotification";
    public static String CSRequestPostBooking = "CSRequestPostBooking";
    public static String CSBookingManagerPostingStarted = "CSBookingManagerPostingStarted";
    public static String CSBookingManagerPostingFinished = "CSBookingManagerPostingFinished";
    public static String CSBookingManagerTaxiRegimeBooking = "CSBookingManagerTaxiRegimeBooking";
    public static String CSNotificationChatMessage = "CSNotificationChatMessage";
    public static String CSNotificationPendingChatMessage = "CSNotificationPendingChatMessage";
    public static String CSNotificationAppSettingsNewContext = "CSNotificationAppSettingsNewContext";
    public static String CSNotificationIncomingCallStarted = "CSNotificationIncomingCallStarted";
    public static String CSNotificationIncomingCallEnded = "CSNotificationIncomingCallEnded";
    public static String CSNotificationOutgoingCallStarted = "CSNotificationOutgoingCallStarted";
    public static String CSNotificationOutgoingCallEnded = "CSNotificationOutgoingCallEnded";
    public static String CSNotificationApplicationBecameActive = "CSNotificationApplicationBecameActive";
    public static String CSNotificationApplicationDidEnterBackground = "CSNotificationApplicationDidEnterBackground";

    public static String CSBaseActivityShowUI = "CSBaseActivityShowUI";
    public static String CSBaseActivityHideUI = "CSBaseActivityHideUI";
    public static String CSBaseActivityResetUI = "CSBaseActivityResetUI";
    /**
     * Also used as the type value inside a scheduled local notification's user-info JSON, which
     * BookingNotificationScheduler compares against.
     */
    public static String CSLocalNotificationTypeBookingScheduled = "CSLocalNotificationTypeBookingScheduled";


    /**
     * Extra key under which an intent carries one of the INTENT_* codes below; the codes 17 and 18
     * are distinct from the request codes that follow.
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final int INTENT_SHOW_CHAT = 18;
    public static final int INTENT_PICKUP_ETA = 17;

    /**
     * Distinct request codes 12 to 16, kept apart from the intent codes 17 and 18, so that a
     * result handler can tell which request came back.
     */
    public static final int ACTIVITY_REQUEST_PERMISSION_ACCESS_LOCATION = 12;
    public static final int ACTIVITY_REQUEST_BRAINTREE = 13;
    public static final int ACTIVITY_REQUEST_PAYPAL = 14;
    public static final int ACTIVITY_REQUEST_CARD_IO = 15;
    public static final int ACTIVITY_REQUEST_GOOGLE_LOGIN = 16;

    /**
     * Null receivers are ignored. Calling again with the same receiver and another id adds a
     * second filter, so one receiver can listen to several notifications.
     */
    public static void registerReceiver(BroadcastReceiver receiver, String notificationID){
        if (receiver == null){
            return;
        }

        // Without a default context the registration is dropped silently, and the receiver will
        // not fire.
        if (AppSettings.getDefaultContext() != null){
            LocalBroadcastManager.getInstance(AppSettings.getDefaultContext()).registerReceiver(receiver, new IntentFilter(notificationID));
        }
    }

    /**
     * Removes the receiver from every id it was registered under, not just one; the owner must
     * keep the reference to be able to do this.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver){
        if (receiver == null){
            return;
        }

        if (AppSettings.getDefaultContext() != null){
            LocalBroadcastManager.getInstance(AppSettings.getDefaultContext()).unregisterReceiver(receiver);
        }
    }

    public static void postNotification(String notificationID){
        postNotificationWithJsonString(notificationID, null, null);
    }

    public static void postNotification(String notificationID, String message){
        postNotificationWithJsonString(notificationID, message, null);
    }

    /**
     * The JSON object is serialized to a string because the intent carries it as a String extra; a
     * null object becomes an empty payload further down.
     */
    public static void postNotificationWithJsonObject(String notificationID, String message, JSONObject jsonObject){
        String jsonString = null;
        if (jsonObject != null){
            jsonString = jsonObject.toString();
        }

        postNotificationWithJsonString(notificationID, message, jsonString);
    }

    public static void postNotificationWithJsonObject(String notificationID, JSONObject jsonObject){
        String jsonString = null;
        if (jsonObject != null){
            jsonString = jsonObject.toString();
        }

        postNotificationWithJsonString(notificationID, null, jsonString);
    }

    public static void postNotificationWithJsonString(String notificationID, String jsonString){
        postNotificationWithJsonString(notificationID, null, jsonString);
    }

    /**
     * Final target of every post variant; a null id returns without sending anything.
     */
    public static void postNotificationWithJsonString(String notificationID, String message, String jsonString){
        if (notificationID  == null){
            return;
        }

        Intent broadcastIntent = new Intent(notificationID);
        // A null message or payload is stored as an empty string, so receivers of these broadcasts
        // find both extras and get a non-null value from getStringExtra.
        if (message == null){
            broadcastIntent.putExtra("message", "");
        }
        else {
            broadcastIntent.putExtra("message", message);
        }

        if (jsonString != null){
            broadcastIntent.putExtra("payload", jsonString);
        }
        else {
            broadcastIntent.putExtra("payload", "");
        }
        // The id is repeated as the name extra so that a receiver registered under several ids can
        // tell which one fired.
        broadcastIntent.putExtra("name", notificationID);

        if (AppSettings.getDefaultContext() != null){
            // sendBroadcastSync runs each matching receiver's onReceive on the calling thread
            // before returning, so posting from a background thread also runs the listeners there.
            LocalBroadcastManager.getInstance(AppSettings.getDefaultContext()).sendBroadcastSync(broadcastIntent);
        }
    }

    /**
     * Does not return null. An empty payload string, a missing extra or malformed JSON makes the
     * parse throw, and an empty JSONObject is returned instead; for example, a post with no JSON
     * yields {}.
     */
    public static JSONObject getPayloadJSONObjectFromIntent(Intent intent){
        JSONObject jsonObject;

        try{
            String jsonString = getPayloadFromIntent(intent);
            jsonObject = new JSONObject(jsonString);
        }
        catch (Exception e){
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    public static String getPayloadFromIntent(Intent intent){
        // Returns null for an intent that carries no payload extra; a null intent throws.
        return intent.getStringExtra("payload");
    }
}
