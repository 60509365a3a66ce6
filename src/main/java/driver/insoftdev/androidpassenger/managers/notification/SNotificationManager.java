/*
 * Keeps the passenger side of real-time notifications in one singleton. It subscribes to socket
 * events through ApplicationService, stores chat conversations in local files, sends chat and push
 * messages, and follows an automatic-dispatch request until a driver takes it or all drivers
 * decline. Socket messages enter handleSocketMessage, which drops echoes from this client and
 * routes by lowercased name to chat, nearby drivers, the dispatch counters or
 * bookingReceivedNotification. Conversations sit in a lazily loaded list that is rewritten to
 * CSChatConversations after each change and cleared on logout. Dispatch state is set by
 * fetchADBookingDriverForBooking, events that arrive before the booking has an id are buffered and
 * replayed by updateADBooking, and the callback is dropped once it fires.
 */
package driver.insoftdev.androidpassenger.managers.notification;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.ApplicationServiceSocketCallback;
import driver.insoftdev.androidpassenger.interfaces.BookingConfirmedCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.chat.Conversation;
import driver.insoftdev.androidpassenger.managers.notification.chat.Message;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.managers.service.ApplicationService;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.NotificationTemplate;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSUserType;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.userInterface.activities.SimpleMainActivity;
import driver.insoftdev.androidpassenger.userInterface.booking.SimpleRatingDialog;
import driver.insoftdev.androidpassenger.userInterface.booking.automaticdispatch.SimpleADDriverProfileView;
import driver.insoftdev.androidpassenger.userInterface.chat.ChatConversationDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog;

import io.socket.client.Socket;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SNotificationManager {
    /**
     * Created during class initialization while INSTANCE is still null, so the constructor's guard
     * passes this one time and any later construction throws.
     */
    public static SNotificationManager INSTANCE = new SNotificationManager();

    /**
     * Messages
     */
    private List<Conversation> conversations   = null;
    /**
     * Set true by notificationManagerDidConnect and false by init and
     * notificationManagerDidDisconnect. The disconnect handler reads it so that it posts only on a
     * real connected-to-disconnected transition.
     */
    private boolean            isConnected;

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * The automatic dispatch booking
     */
    public Booking_Obj            adAlertBooking;
    /**
     * Kept so that onLogout can remove the same callback instance from ApplicationService. It is
     * set only by initSocketIO.
     */
    ApplicationServiceSocketCallback socketCallback;
    /**
     * Local observer
     */
    private NotificationObserver notificationObserver;
    /**
     * The automatic dispatch callback
     */
    public  BookingConfirmedCallback adCallback;
    /**
     * Number of matching decline notifications counted for the current dispatch booking.
     * fetchADBookingDriverForBooking resets it to 0.
     */
    private int                      adAlertDriversCurrent;
    /**
     * Number of drivers the job was offered to, taken from the DriverToCar array of the matching
     * SendJobAD notification. When the declines reach this count, the dispatch fails.
     */
    private int                      adAlertDriversCount;
    /**
     * Raw socket messages held back while adAlertBooking has no id_booking.
     * fetchADBookingDriverForBooking creates the list, and filterADBucket replays and then empties
     * it.
     */
    private ArrayList<JSONObject>    adAlertBucket;

    /**
     * Creates the observer before init so that setNotificationListeners has an observer on which
     * to register the login and logout handlers.
     */
    private SNotificationManager() {
        // To prevent external instantiation of this class
        if (SNotificationManager.INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }

        /**
         * Listen to basic notifications
         */
        notificationObserver = new NotificationObserver();

        this.init();
    }

    public static SNotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Init
     */
    public void init() {
        // Resets the connection state and registers the account listeners. The socket itself is
        // set up separately by initSocketIO.
        isConnected = false;

        this.setNotificationListeners();
    }

    //region SOCKET IO
    // **********************
    // *** SOCKET FUNCTIONS ***
    // **********************

    /**
     * Notification manager did connect.
     */
    public void notificationManagerDidConnect() {
        // The flag is set before posting so that listeners which query isConnected during the
        // event see true.
        isConnected = true;

        /**
         * Notify listeners
         */
        NotificationCenter.postNotification(NotificationCenter.CSSocketIOConnected);
    }

    /**
     * Notification manager did disconnect.
     */
    public void notificationManagerDidDisconnect() {
        // Posting only when previously connected means that repeated disconnect callbacks, or one
        // before any connect, produce at most one CSSocketIODisconnected event.
        if (isConnected) {
            /**
             * Notify listeners
             */
            NotificationCenter.postNotification(NotificationCenter.CSSocketIODisconnected);
        }

        // update connection state
        isConnected = false;
    }

    /**
     * Setup socket IO listener
     */
    public void initSocketIO() {
        // Does nothing when the application service has not been created. In that case the socket
        // is not started and socketCallback stays as it was.
        if(ApplicationService.sharedInstance!=null) {
            // Names of the server events this client subscribes to when the socket starts.
            ArrayList<String> notifications = new ArrayList<>();
            notifications.add(NotificationTemplate.SendJobAD);
            notifications.add(NotificationTemplate.ScreenDecline);
            notifications.add(NotificationTemplate.ScreenConfirm);
            notifications.add(NotificationTemplate.ScreenDOW);
            notifications.add(NotificationTemplate.ScreenDAP);
            notifications.add(NotificationTemplate.ScreenPOB);
            notifications.add(NotificationTemplate.ScreenDone);
            notifications.add(NotificationTemplate.ScreenCancelled);
            notifications.add(NotificationTemplate.ScreenUpdate);

            notifications.add(NotificationTemplate.ReadyForPickup);

            /**
             * Chat
             */
            notifications.add(NotificationTemplate.ScreenClientMessage);
            notifications.add(NotificationTemplate.ScreenDriverMessage);

            // Nearby-driver updates, which handleSocketMessage hands to
            // AccountManager.updateNearbyDrivers.
            notifications.add("monitoring");

            //register callback to app service
            socketCallback = new ApplicationServiceSocketCallback() {

                @Override
                public void socketDidConnect(Socket socket) {
                    notificationManagerDidConnect();
                }
                @Override
                public void socketDidDisconnect() {
                    notificationManagerDidDisconnect();
                }
                @Override
                public void onSocketMessage(JSONObject jsonObject) {
                    handleSocketMessage(jsonObject);
                }
            };

            // The callback is registered before startSocketIO, so it is already in place when the
            // socket starts reporting events.
            ApplicationService.addSocketUpdatesCallback(socketCallback);
            ApplicationService.sharedInstance.startSocketIO(notifications);
        }
    }


    // region CHAT TOOLS
    // ************************
    // *** MESSAGING SYSTEM ***
    // ************************

    /**
     * Load conversations
     */
    public void loadConversations() {
        /**
         * Fetch conversation from filesystem
         */
        try {
            // Any read or parse failure is swallowed and leaves conversations null. The check
            // below then turns null into an empty list.
            String jsonFromFile = DefaultsManager.readStringFromFile("CSChatConversations");
            Type   listType     = new TypeToken<ArrayList<Conversation>>() {
            }.getType();

            this.conversations = new Gson().fromJson(jsonFromFile, listType);
        } catch (Exception e) {
        }

        if (this.conversations == null) {
            this.conversations = new ArrayList<>();
        }

        // Expired conversations are collected first and removed afterwards, because removing them
        // inside the for-each would break the iteration.
        List<Conversation> expired = new ArrayList<>();

        for (Conversation conv : this.conversations) {
            // A conversation with no messages has no last timestamp, so it is never expired here.
            if (conv.messages.size() > 0) {
                Date date = Utilities.getDateFromString(conv.messages.get(conv.messages.size() - 1).timestamp);
                // A conversation expires when its last message is more than ten days old.
                // 1000*60*60*24*10 = 864,000,000 ms, which still fits in an int before the long
                // cast. A timestamp that cannot be parsed gives null and keeps the conversation.
                if (date != null && date.compareTo(new Date((new Date()).getTime() - (long) (1000 * 60 * 60 * 24 * 10))) < 0) {
                    expired.add(conv);
                }
            }
        }

        // The file is rewritten only when something was pruned.
        if (expired.size() > 0) {
            this.conversations.removeAll(expired);
            DefaultsManager.writeStringToFile(new Gson().toJson(this.conversations), "CSChatConversations");
        }

        // Pending messages are merged into the pruned list. A message whose conversation was just
        // pruned starts a new conversation.
        this.loadPendingMessages();
    }

    /**
     * Load pending chat messages
     */
    public void loadPendingMessages() {
        // Requires loaded conversations. Without this guard, getConversation would call
        // loadConversations, which calls back into this method.
        if (this.conversations == null) {
            return;
        }

        String        jsonFromFile = DefaultsManager.readStringFromFile("CSPendingChatMessages");
        List<Message> pendingMessages = null;
        if (jsonFromFile != null) {
            try {
                Type listType = new TypeToken<ArrayList<Message>>() {
                }.getType();
                // A malformed file leaves pendingMessages null. The whole merge is then skipped,
                // and the pending file is left as it is.
                pendingMessages = new Gson().fromJson(jsonFromFile, listType);
            } catch (Exception e) {
            }
        }

        if (pendingMessages != null) {
            for (Message msg : pendingMessages) {

                // getConversation returns either a stored conversation or a new detached one. The
                // contains check adds a new one to the list so that the write below persists it.
                Conversation conv = this.getConversation(msg.id_booking, msg.id_user);
                conv.messages.add(msg);

                if (!this.conversations.contains(conv)) {
                    this.conversations.add(conv);
                }

                // Posts one chat event per pending message, on the default activity's UI thread,
                // with the message as JSON.
                Activity currentActivity = AppSettings.getDefaultActivity();
                currentActivity.runOnUiThread(() -> NotificationObserver.Companion.postNotification(NotificationCenter.CSNotificationChatMessage, new Gson().toJson(msg)));
            }

            // The merged list is saved before the pending file is cleared by writing null.
            // Stopping between the two writes therefore leaves the messages in at least one file.
            DefaultsManager.writeStringToFile(new Gson().toJson(this.conversations), "CSChatConversations");
            DefaultsManager.writeStringToFile(null, "CSPendingChatMessages");
        }
    }

    /**
     * Gets the conversation for the driver id from the booking id
     *
     * @param id_booking The booking id.
     * @param id_driver  The driver id.
     * @return Conversation.
     */
    public Conversation getConversation(Integer id_booking, Integer id_driver) {

        // Loads lazily from disk on first use, including after logout has reset the list.
        if (this.conversations == null) {
            this.loadConversations();
        }

        // Conversations are keyed by the pair of booking id and receiver id. equals is called on
        // the stored values, so stored conversations need both ids set.
        for (Conversation conv : this.conversations) {
            if (conv.id_booking.equals(id_booking) && conv.id_receiver.equals(id_driver)) {
                return conv;
            }
        }

        // When there is no match, the new conversation is not added to the list. Callers persist
        // it through saveConversation or by adding it themselves.
        Conversation conv = new Conversation();
        conv.id_receiver = id_driver;
        conv.id_booking = id_booking;

        return conv;
    }

    /**
     * Save conversation to the DB
     *
     * @param conv The conversation.
     */
    public void saveConversation(Conversation conv) {

        // Loads first so that an existing entry with the same key is found and not duplicated.
        if (this.conversations == null) {
            this.loadConversations();
        }

        Conversation curr_conv = null;
        // Every stored entry with the same booking and receiver gets the passed message list. The
        // loop does not stop at the first match.
        for (Conversation lConv : this.conversations) {
            if (lConv.id_booking.equals(conv.id_booking) && lConv.id_receiver.equals(conv.id_receiver)) {
                lConv.messages = conv.messages;
                curr_conv = lConv;
            }
        }

        // Only a conversation with no stored match is appended, which is the case for a new object
        // from getConversation.
        if (curr_conv == null) {
            this.conversations.add(conv);
        }

        // Every save rewrites the whole list as JSON to CSChatConversations.
        DefaultsManager.writeStringToFile(new Gson().toJson(this.conversations), "CSChatConversations");
    }

    /**
     * Received chat message.
     *
     * @param msg        The msg.
     * @param id_driver  The driver id.
     * @param id_booking The booking id.
     */
    public void receivedChatMessage(String msg, Integer id_driver, Integer id_booking) {
        // Incomplete input is ignored, with nothing stored or posted.
        if (msg == null || id_booking == null || id_driver == null) {
            return;
        }

        Message message = new Message();
        message.id_user = id_driver;
        message.id_booking = id_booking;
        message.message = msg;
        message.user_type = CSUserType.Driver;
        message.timestamp = Utilities.getServerStringFromDate(new Date());

        // Stored under the booking and driver key, so it lands in the same conversation as the
        // messages this client sent to that driver.
        Conversation conversation = this.getConversation(id_booking, id_driver);
        conversation.messages.add(message);

        this.saveConversation(conversation);

        //dispatch notification
        NotificationObserver.Companion.postNotification(NotificationCenter.CSNotificationChatMessage, new Gson().toJson(message));

        // A system notification is added when the chat dialog is not showing or the app is in the
        // background. Otherwise only the event above is posted.
        if (!ChatConversationDialogFragment.Companion.isShowing() || AppSettings.appInBackground) {
            String title = Localization.capitalizedSentence(R.string.your_driver_messaged_you) + "!";
            NotificationCompat.Builder notBuilder = GlobalNotifier
                    .createLocalNotification(title, msg, AppSettings.getDefaultContext(), null);
            notBuilder.setAutoCancel(true);
            // A fresh id per message keeps the notifications separate. It also serves as the
            // PendingIntent request code, so a later message's extras do not overwrite an earlier
            // one under FLAG_UPDATE_CURRENT.
            Integer notificationID = GlobalNotifier.getNextNotificationID();

            // Both the tap and the Reply action open SimpleMainActivity with the message JSON and
            // the notification id as extras. SINGLE_TOP with CLEAR_TOP brings an existing instance
            // forward instead of stacking a new one.
            Intent intent1 = new Intent(AppSettings.getDefaultContext(), SimpleMainActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent1.putExtra("intent_type", 18);
            intent1.putExtra("chatMessage", new Gson().toJson(message));
            intent1.putExtra("notificationID", notificationID);

            PendingIntent nIntent1 = PendingIntent
                    .getActivity(AppSettings.getDefaultContext(), notificationID, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pIntent1 = PendingIntent
                    .getActivity(AppSettings.getDefaultContext(), notificationID, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

            // Setup reply button
            NotificationCompat.Action action = // reply intent
                    new NotificationCompat.Action.Builder(android.R.drawable.sym_action_chat, "Reply", nIntent1).build();

            notBuilder.addAction(action);
            notBuilder.setContentIntent(pIntent1);

            GlobalNotifier.showLocalNotification(notBuilder, AppSettings.getDefaultContext(), -2, notificationID);
        }
    }

    /**
     * Send chat message.
     *
     * @param msg        The msg.
     * @param id_driver  The driver id.
     * @param id_booking The booking id.
     */
    public void sendChatMessage(String msg, Integer id_driver, Integer id_booking) {
        // Incomplete input is ignored, with nothing stored or sent.
        if (msg == null || id_booking == null || id_driver == null) {
            return;
        }

        Message message = new Message();
        // The sender id comes from the logged-in client, so a client must be logged in before
        // sending.
        message.id_user = AccountManager.getInstance().client.id_client;
        message.id_booking = id_booking;
        message.message = msg;
        message.user_type = CSUserType.Client;
        message.timestamp = Utilities.getServerStringFromDate(new Date());

        // Keyed by the driver, so sent and received messages for one booking and driver share a
        // conversation.
        Conversation conversation = this.getConversation(id_booking, id_driver);
        conversation.messages.add(message);

        // The message is saved locally before the server is notified, so it appears in the history
        // whatever happens to delivery.
        this.saveConversation(conversation);

        /**
         * Notify the server
         */
        JSONObject extra = new JSONObject();
        // The params give the receiving side the driver and booking ids that this message belongs
        // to.
        try {
            extra.put("id_driver", id_driver);
            extra.put("id_booking", id_booking);
        } catch (Exception e) {

        }

        // Sent under ScreenClientMessage, with the text as message and the ids as a JSON string in
        // params.
        SocketNotification socketNotification = new SocketNotification();
        socketNotification.name = NotificationTemplate.ScreenClientMessage;
        socketNotification.message = msg;
        socketNotification.params = extra.toString();

        sendSocketNotification(socketNotification);
    }


    /**
     * Stamps the notification with this client as its source, then posts it as JSON under
     * CSSocketIOSendNotification. The source stamp is what lets handleSocketMessage drop the echo
     * of this client's own notifications.
     */
    public void sendSocketNotification(SocketNotification socketNotification) {
        /**
         * Set source
         */
        JSONObject source = new JSONObject();
        try {
            source.put("type", "client");
            source.put("id", AccountManager.getInstance().client.id_client);
        } catch (Exception e) {

        }
        socketNotification.source = source.toString();

        /**
         * Send message
         */
        NotificationObserver.Companion.postNotification(NotificationCenter.CSSocketIOSendNotification, new Gson().toJson(socketNotification));

    }

    /**
     * Handle socket message.
     */
    public void handleSocketMessage(JSONObject dict) {
        Log.i("NotificationManager: ", dict.toString());

        /**
         * if user is not logged in
         */
        if (AccountManager.getInstance().client == null) {
            // Nothing is handled without a logged-in client, since the later steps compare ids
            // with that client's id.
            return;
        }

        /**
         * get notification name
         */
        String name = dict.optString("name", "");
        /**
         * get notification data
         */
        JSONObject args      = dict.optJSONObject("args");
        // Set for confirmations, whose display bookingReceivedNotification handles, so the generic
        // info message is skipped.
        boolean    displayed = false;

        // A message needs both a name and an args object. The name is then lowercased, so each
        // equals check below matches only a template constant that is itself lowercase.
        if (name.equals("") || args == null) {
            return;
        }

        /**
         * Filter notification name and args
         */
        name = name.toLowerCase();
        /**
         * Get notification core fields
         */
        String     message = args.optString("message", Localization.capitalizedSentence(R.string.cannot_read_notification_notifiy_support_team));
        // Missing params become an empty object, so the opt lookups below return defaults instead
        // of failing.
        JSONObject params  = args.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        JSONObject source = args.optJSONObject("source");
        /**
         * Ignore notifications sent by this client
         */
        if (source != null) {
            // A notification whose source is this same client is an echo of one sent through
            // sendSocketNotification, and it is ignored.
            String type = source.optString("type", "");
            int    id   = source.optInt("id", 0);
            if (type.equals("client") && id == AccountManager.getInstance().client.id_client) {
                return;
            }
        } else {
            // A missing source becomes an empty object, so source.optString below returns its
            // default.
            source = new JSONObject();
        }

        JSONArray     p1     = null;
        Integer       id_u   = 0;
        JSONArray     bo    = null;

        String code = SQError.NoErr;

        // A driver chat message is accepted only when it is addressed to this client and sent by a
        // driver. The driver id comes from source and the booking id from params.
        if (name.equals(NotificationTemplate.ScreenDriverMessage)) {
            Integer id_client = params.optInt("id_client", 0);

            /**
             * Pass notification to client
             */
            if (id_client.equals(AccountManager.getInstance().client.id_client) && source.optString("type", "").equals("driver")) {
                this.receivedChatMessage(message, source.optInt("id"), params.optInt("id_booking"));
            }
        } else if (name.equals("monitoring")) {
            /**
             * Handle nearby drivers notification
             */
            AccountManager.getInstance().updateNearbyDrivers(params);
        } else if (name.equals(NotificationTemplate.SendJobAD) && adCallback != null && adAlertBooking != null) {
            /**
             * Process notification if the request is still ongoing
             */

            /**
             * Cache AD requests to be checked later
             */
            if (adAlertBooking.Booking.id_booking == null) {
                // While the dispatch booking has no id yet, the whole raw message is buffered so
                // that updateADBooking can replay it once the id is known.
                adAlertBucket.add(dict);
                return;
            }


            /**
             * Decode the booking
             */
            try {
                // Matches the notification to the pending request by both client id and booking
                // id. A missing Booking object or DriverToCar array throws, and the catch swallows
                // it.
                Integer id_c = params.optJSONObject("Booking").optInt("id_client", 0);
                Integer id_b = params.optJSONObject("Booking").optInt("id_booking", 0);
                if (id_c.equals(adAlertBooking.Booking.id_client) && id_b.equals(adAlertBooking.Booking.id_booking)) {
                    /**
                     * This message is for this request
                     */

                    JSONArray drivers = params.getJSONArray("DriverToCar");
                    // The number of drivers offered the job becomes the decline target. For
                    // example, with three drivers, the third matching ScreenDecline fails the
                    // request.
                    adAlertDriversCount = drivers.length();

                    // With no drivers offered, no one can accept, so the request fails at once and
                    // the dispatch state is cleared.
                    if (adAlertDriversCount == 0) {
                        adCallback.onComplete(false, null, null);
                        adCallback = null;
                        adAlertBooking = null;
                    }
                }
            } catch (Exception e) {

            }
        } else {
            // Other notifications carry a Booking array that is read by position: 0 is the booking
            // id, 1 the user id and 2 the driver-to-car id.
            bo = params.optJSONArray("Booking");
            if (bo == null) {
                Integer def_id = 0;
                // Without the array, five zeros are used, so every position reads as 0.
                bo = new JSONArray();
                bo.put(def_id);
                bo.put(def_id);
                bo.put(def_id);
                bo.put(def_id);
                bo.put(def_id);

            }
            // id_u decides below whether a status notification concerns this client.
            id_u = bo.optInt(1, 0);


            // Declines are checked before id_u, so they count whatever position 1 holds, but only
            // against the booking currently waiting for dispatch.
            if (name.equals(NotificationTemplate.ScreenDecline)) {

                // Buffered in the same way as SendJobAD while the booking id is still unknown.
                if (adAlertBooking != null && adAlertBooking.Booking.id_booking == null) {
                    adAlertBucket.add(dict);
                } else {
                    Integer id_b = bo.optInt(0, 0);

                    if (adAlertBooking != null && id_b.equals(adAlertBooking.Booking.id_booking)) {
                        // Each matching decline adds one. When the count reaches the driver count
                        // from SendJobAD, the request fails and the state is cleared.
                        adAlertDriversCurrent += 1;
                        if (adAlertDriversCurrent == adAlertDriversCount) {
                            adCallback.onComplete(false, null, null);
                            adCallback = null;
                            adAlertBooking = null;
                        }
                    }
                }
            } else if (id_u.equals(AccountManager.getInstance().client.id_client)) {

                /**
                 * For AD if confirmed of declined
                 */
                Integer id_b = bo.optInt(0, 0);
                // Any of these statuses for the pending dispatch booking means a driver took it.
                // The callback receives success, the driver-to-car id from position 2 and the
                // notification name, and is then cleared.
                if ((name.equals(NotificationTemplate.ScreenConfirm) || name.equals(NotificationTemplate.ScreenDOW) || name.equals(NotificationTemplate.ScreenDAP) || name.equals(
                        NotificationTemplate.ScreenPOB)) && adCallback != null) {
                    if(id_b==null) {
                        return;
                    }
                    /**
                     * Add it to the bucket if it has no ID
                     */
                    if (adAlertBooking != null && adAlertBooking.Booking.id_booking == null) {
                        // Buffered for replay while the dispatch booking still has no id.
                        adAlertBucket.add(dict);
                    } else if (id_b.equals(adAlertBooking.Booking.id_booking)) {
                        Integer id_driver_to_car = bo.optInt(2);
                        adCallback.onComplete(true, id_driver_to_car, name);
                        adCallback = null;
                        adAlertBooking = null;
                    }
                }
                // These five status names also run the booking handling in
                // bookingReceivedNotification, whether or not a dispatch is pending.
                if (name.equals(NotificationTemplate.ScreenConfirm) || name.equals(NotificationTemplate.ScreenDOW) || name
                        .equals(NotificationTemplate.ScreenDAP) || name.equals(NotificationTemplate.ScreenPOB) || name.equals(NotificationTemplate.ScreenDone)) {
                    bookingReceivedNotification(id_b, name);

                    // A confirmation shows the driver profile through bookingReceivedNotification
                    // instead of the text message.
                    if (name.equals(NotificationTemplate.ScreenConfirm)) {
                        displayed = true;
                    }
                }
                // Every status for this client is also posted under its own name with the booking
                // id. If the put fails, the post carries null data.
                JSONObject booking_data = new JSONObject();
                try {
                    booking_data.put("id_booking", id_b);
                } catch (Exception e) {
                    booking_data = null;
                }

                NotificationObserver.Companion.postNotification(name, booking_data);

                /*
                 * Fill in the special parameters of the message
                 */
                if (params.optJSONArray("Special") != null) {
                    // Fills the **special_param_N** placeholders from the Special array, with N
                    // counting from 1. For example, Special ["5"] turns **special_param_1** into
                    // 5.
                    try {
                        p1 = params.getJSONArray("Special");
                    } catch (Exception e) {
                    }
                    for (int paramIndx = 0; paramIndx < p1.length(); paramIndx++) {
                        try {
                            String param = p1.getString(paramIndx);
                            message = message.replace("**special_param_" + (paramIndx + 1) + "**", param);
                        } catch (Exception e) {
                        }
                    }
                }

                // Placeholders with a single-digit index that are still present after the fill
                // become the word unknown, so the raw marker is not shown.
                message = message.replaceAll("\\*\\*special_param_[0-9]\\*\\*", "unknown");

                // The message is shown in the app, and also as a system notification when the app
                // is in the background.
                if (!displayed) {
                    GlobalNotifier.displayInfoMessage(message);
                    if (AppSettings.appInBackground) {
                        GlobalNotifier.showLocalNotification(message);
                    }
                }
            }
        }
    }



    //region REMOTE NOTIFICATIONS
    // ****************************
    // *** REMOTE NOTIFICATIONS ***
    // ****************************


    public void showAvailableQuickNotifications(Booking_Obj booking) {
        // Quick messages need a booking with an assigned driver. Otherwise nothing is shown.
        if (booking == null) {
            return;
        }
        if (booking.Driver == null) {
            return;
        }

        ArrayList<String> options     = new ArrayList<>();
        String            option_pick = Localization.capitalizedSentence(R.string.request_eta_for_pickup);
        String            option_drop = Localization.capitalizeEachWord(R.string.arrive_at_pickup_in);

        /**
         * Add options
         */
        if (booking.Booking.status.equals(CSBookingStatus.Confirmed) || booking.Booking.status.equals(CSBookingStatus.DOW)) {
            // Asking the driver for an ETA is offered only while the booking is Confirmed or DOW.
            // Telling the driver an ETA is always offered.
            options.add(option_pick);
        }
        options.add(option_drop);

        SimpleListDialog listDialog = new SimpleListDialog();
        // The chosen option is matched back by its text, so the two labels need to differ.
        listDialog.show(options, index -> {
            String option = options.get(index);
            if (option.equals(option_pick)) {
                requestPickupETA(booking);
            } else if (option.equals(option_drop)) {
                sendPickupETA(booking);
            }

        });
    }

    /**
     * Request pickup eta.
     *
     * @param booking The booking object
     */
    public void requestPickupETA(Booking_Obj booking) {
        // Builds a push for the booking's driver, addressed by driver id, driver user type and
        // default company id.
        RemoteNotification rn = new RemoteNotification();
        rn.id_booking = booking.Booking.id_booking;
        rn.title = Localization.capitalizedSentence(R.string.notification);
        rn.message = Localization.capitalizedSentence(R.string.pickup_arrival_question);
        rn.receivers = Collections.singletonList(new RemoteNotification.Participant(booking.Driver.id_driver, CSUserType.Driver, DefaultsManager.getDefaultCompanyID()));
        rn.name = NotificationTemplate.RemotePickupRequest;

        // The push is sent to the server and also stored as a sent chat message in the
        // conversation with that driver.
        this.sendPushNotification(rn);
        this.storeSentRemoteNotification(rn);
    }

    /**
     * Send pickup eta.
     *
     * @param booking The booking object
     */
    public void sendPickupETA(final Booking_Obj booking) {
        // Same as the two-argument form, but with no callback after sending.
        this.sendPickupETA(booking, null);
    }

    /**
     * Send pickup eta.
     *
     * @param booking The booking object
     * @param onSend  The onSend callback
     */
    public void sendPickupETA(final Booking_Obj booking, final SQResult onSend) {
        // Option 0 is the at-pickup text. Options 1 to 6 are minute values.
        ArrayList<String> options = new ArrayList<>();
        options.add(Localization.capitalizedSentence(R.string.im_at_pickup));
        options.addAll(Arrays
                .asList(Localization.capitalizedSentence(R.string.less_than) + " 2", "5", "10", "15", "20", "25"));

        SimpleListDialog dialog = new SimpleListDialog();
        // The dialog cannot be dismissed without a choice, so onSend runs only after a message has
        // been sent.
        dialog.setCancelable(false);
        dialog.show(Localization.capitalizedSentence(R.string.tell_driver_eta_to_pickup), null, options, selectedIndex -> {

            RemoteNotification rn = new RemoteNotification();
            rn.id_booking = booking.Booking.id_booking;
            rn.title = Localization.capitalizedSentence(R.string.notification);

            // Index 0 is sent as it stands. Other picks are formatted into the minutes template:
            // index 2 gives "5", and index 1 passes the less-than label in lowercase.
            if (selectedIndex == 0) {
                rn.message = options.get(0);
            } else {
                rn.message = String.format(Localization.capitalizedSentence(R.string.arrive_at_pickup_in_X_minutes), options.get(selectedIndex).toLowerCase());
            }

            rn.receivers = Collections.singletonList(new RemoteNotification.Participant(booking.Driver.id_driver, CSUserType.Driver, DefaultsManager.getDefaultCompanyID()));
            rn.name = NotificationTemplate.RemotePickupResponse;

            sendPushNotification(rn);
            storeSentRemoteNotification(rn);

            // onSend is optional and runs after the request has been started and the message
            // stored.
            if (onSend != null) {
                onSend.onComplete();
            }
        });
    }

    /**
     * Send push notification.
     */
    public void sendPushNotification(RemoteNotification rn) {
        // Builds {receivers, data}. receivers is the Gson form of the participant list, and data
        // holds the name, source id and type, an optional booking id, the title and the message.
        JSONObject requestParams = new JSONObject();

        try {
            Gson       gson   = new Gson();
            JSONObject dataJs = new JSONObject();
            dataJs.put("name", rn.name);
            dataJs.put("id_source", AccountManager.getInstance().client.id_client);
            dataJs.put("source_type", CSUserType.Client);

            if (rn.id_booking != null) {
                dataJs.put("id_booking", rn.id_booking);
            }
            dataJs.put("title", rn.title);
            dataJs.put("message", rn.message);

            // The Gson output is parsed back into a JSONArray so that it nests as an array and not
            // as a string.
            requestParams.put("receivers", new JSONArray(gson.toJson(rn.receivers)));
            requestParams.put("data", dataJs);
        } catch (Exception e) {
        }

        // Posts the payload as JSON to the send path. The empty completion means a failure is not
        // reported to the caller.
        ServerQuery serverQuery = new ServerQuery(1);
        serverQuery.setPath("notification/send_one_signal");
        serverQuery.setPostJson(requestParams);
        serverQuery.start(() -> {

        });
    }

    /**
     * Store a request for remote notification that was sent
     *
     * @param rn The remote notification obj.
     */
    public void storeSentRemoteNotification(RemoteNotification rn) {
        // msg doubles as a success flag. Any exception while building or saving, such as an empty
        // receiver list, leaves it null, and then no chat event is posted.
        Message msg = null;

        try {
            msg = new Message();
            msg.id_user = AccountManager.getInstance().client.id_client;
            msg.id_booking = rn.id_booking;
            msg.message = rn.message;
            msg.user_type = CSUserType.Client;
            msg.timestamp = Utilities.getServerStringFromDate(new Date());

            // Stored in the conversation with the first receiver, who is the driver the
            // notification was sent to.
            Conversation conversation = this.getConversation(rn.id_booking, rn.receivers.get(0).id_user);
            conversation.messages.add(msg);

            this.saveConversation(conversation);
        } catch (Exception e) {
            msg = null;
        }

        if (msg != null) {
            NotificationObserver.Companion.postNotification(NotificationCenter.CSNotificationChatMessage, new Gson().toJson(msg));
        }
    }


    // region AUTOMATIC DISPATCH
    //**************************
    // *** AUTOMATIC DISPATCH ***
    // **************************

    /**
     * Fetch automatically dispatched driver for booking.
     */
    public void fetchADBookingDriverForBooking(Booking_Obj booking, BookingConfirmedCallback completionBlock) {
        // Starts a new dispatch wait, resetting the counters and creating the bucket. The booking
        // may still lack an id_booking, in which case matching notifications are buffered.
        adAlertBooking = booking;
        adAlertDriversCount = 0;
        adAlertDriversCurrent = 0;
        adCallback = completionBlock;
        adAlertBucket = new ArrayList<>();
    }

    /**
     * Update automatic dispatch booking.
     */
    public void updateADBooking(Booking_Obj booking) {
        // Takes the booking, which should now carry its id, and replays the buffered notifications
        // against it.
        this.adAlertBooking = booking;

        this.filterADBucket();
    }

    /**
     * Filter automatic dispatch notification bucket.
     */
    public void filterADBucket() {
        // Each buffered raw message goes through handleSocketMessage again, where it can now match
        // the booking id.
        for (JSONObject notification : adAlertBucket) {
            handleSocketMessage(notification);
        }

        // Cleared after the replay so that the same events are not handled twice.
        adAlertBucket.clear();
    }

    /**
     * Disable automatic dispatch listener.
     */
    public void disableADListener() {
        // Clearing either field turns off all dispatch matching in handleSocketMessage. The
        // counters and the bucket are left as they are.
        this.adCallback = null;
        this.adAlertBooking = null;
    }

    /**
     * Is automatic dispatch listener on?
     */
    public boolean isADListening() {
        return this.adCallback != null && this.adAlertBooking != null;
    }

    // region GENERAL
    //***************
    // *** GENERAL ***
    //***************

    /**
     * On login routine.
     */
    public void onLogin() {
        // Registers the pending-chat handler. If conversations are not loaded yet, the event loads
        // them, which also merges pending messages. Otherwise it only merges pending messages.
        notificationObserver.registerNotification(NotificationCenter.CSNotificationPendingChatMessage, () -> {
            if (SNotificationManager.this.conversations == null) {
                SNotificationManager.this.loadConversations();
            } else {
                SNotificationManager.this.loadPendingMessages();
            }

            return null;
        });

    }

    /**
     * On logout routine.
     */
    public void onLogout() {
        // Clearing conversations makes the next access reload them from disk.
        this.conversations = null;
        if(socketCallback!=null) {
            // Stops socket messages from reaching this manager. initSocketIO registers a new
            // callback for a later session.
            ApplicationService.removeSocketUpdatesCallback(socketCallback);
        }
        notificationObserver.unregisterNotification(NotificationCenter.CSNotificationPendingChatMessage);
    }

    /**
     * handle new booking notification
     */
    private void bookingReceivedNotification(final Integer booking_id, String notification) {
        // Posts CSNotificationBookingUpdated with the booking id and notification name before any
        // status-specific handling.
        JSONObject data = new JSONObject();
        try {
            data.put("id_booking", booking_id);
            data.put("notification", notification);
        } catch (Exception e) {

        }
        NotificationObserver.Companion.postNotification(NotificationCenter.CSNotificationBookingUpdated, data);


        // Done and Confirm are handled first, so only the other statuses reach the tracking
        // branches.
        if (notification.equals(NotificationTemplate.ScreenDone)) {

            // The rating dialog is shown for a tracked booking, or for any booking when rating is
            // not limited to tracked ones. Tracking of the booking then stops.
            if (TrackingManager.getInstance().isTrackingBooking(booking_id) || !AppSettings.getInstance().CSAskForRatingOnlyWhenTracking) {
                SimpleRatingDialog dial = new SimpleRatingDialog();
                dial.show(booking_id, null);
            }

            TrackingManager.getInstance().stopTrackingForBookingID(booking_id);
        } else if (notification.equals(NotificationTemplate.ScreenConfirm)) {

            /**
             * Show driver profile
             */
            if (!SimpleADDriverProfileView.isShowing && !PaymentManager.isPaymentOngoing()) {
                // The profile is shown only if none is already open and no payment is in progress.
                // The booking is fetched first to get its driver-to-car id, then the driver
                // profile; if either fetch fails, nothing is shown.
                TrackingManager.getInstance().fetchBooking(booking_id, (booking, error) -> {
                    if (error.equals(SQError.NoErr)) {
                        TrackingManager.getInstance().fetchDriverProfile(booking.Booking.id_driver_to_car, (driver, error1) -> {
                            if (error1.equals(SQError.NoErr)) {
                                SimpleADDriverProfileView prof = new SimpleADDriverProfileView();
                                prof.booking = booking;
                                prof.driverProfile = driver;
                                prof.show();
                            }
                        });
                    }
                });
            }

        } else if (TrackingManager.getInstance().isTrackingBooking(booking_id)) {


            // Only DOW, DAP and POB map to a tracking status. Any other name leaves status null,
            // and no update is sent.
            String status = null;

            if (notification.equals(NotificationTemplate.ScreenDOW)) {
                status = CSBookingStatus.DOW;
            } else if (notification.equals(NotificationTemplate.ScreenDAP)) {
                status = CSBookingStatus.DAP;
            } else if (notification.equals(NotificationTemplate.ScreenPOB)) {
                status = CSBookingStatus.POB;
            }

            if (status != null) {
                TrackingManager.getInstance().bookingStatusUpdated(status, booking_id);
            }
        } else {
            /**
             * automatically start tracking if this setting is set true
             */
            if (DefaultsManager.readBoolFromFile("CSAutoTracking", true) && AppSettings.getInstance().CSTrackingEnabled) {

                // With auto tracking on (the stored setting defaults to true) and tracking
                // enabled, an untracked booking starts tracking. During a payment, it is stored as
                // pending instead.
                if (PaymentManager.isPaymentOngoing()) {
                    PaymentManager.setPendingTrackedBooking(booking_id);
                } else {
                    TrackingManager.getInstance().trackBookingWithId(booking_id, error -> {
                        if (!error.equals(SQError.NoErr)) {
                            GlobalNotifier.displayUserFailMessage(error);
                        }
                    });
                }
            }
        }
    }

    /**
     * set notification listeners
     */
    public void setNotificationListeners() {

        /**
         * get updated when account manager state changes
         * this will update socket listeners accordingly
         */
        notificationObserver.registerNotification(NotificationCenter.CSNotificationAccountManagerLogin, () -> {
            // Login registers the pending-chat listener through onLogin.
            SNotificationManager.this.onLogin();
            return null;
        });

        // Logout clears conversations and detaches the socket callback through onLogout.
        notificationObserver.registerNotification(NotificationCenter.CSNotificationAccountManagerLogout, () -> {
            SNotificationManager.this.onLogout();
            return null;
        });

    }

    /**
     * create a json object containing all data sources to be used in message compilation
     *
     * @param booking The booking object
     * @return the data source
     */
    public JSONObject createNotificationDataSources(Booking_Obj booking) {
        // Each section is serialized in its own try, so a failure, such as a null section that
        // Gson writes as "null", only leaves that key out.
        JSONObject json = new JSONObject();

        try {
            json.put("Booking", new JSONObject(new Gson().toJson(booking.Booking)));
        } catch (Exception e) {

        }
        try {
            // For the client, only fields marked with @Expose are included.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            json.put("Client", new JSONObject(gson.toJson(AccountManager.getInstance().client)));
        } catch (Exception e) {

        }
        try {
            json.put("BookingCharge", new JSONObject(new Gson().toJson(booking.BookingCharge)));
        } catch (Exception e) {

        }
        try {
            json.put("Payment", new JSONObject(new Gson().toJson(booking.Payment)));
        } catch (Exception e) {

        }
        try {
            json.put("Driver", new JSONObject(new Gson().toJson(booking.Driver)));
        } catch (Exception e) {

        }

        // The keys are Booking, Client, BookingCharge, Payment and Driver, each present only if it
        // serialized.
        return json;
    }
}
