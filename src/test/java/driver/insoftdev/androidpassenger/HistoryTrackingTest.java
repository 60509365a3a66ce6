/*
 * Drives the logged-in passenger app under Robolectric through booking history, live driver
 * tracking, rating, chat, pickup ETA and push handling, with the driver's side played by calls on
 * the Platform that AppHarness provides. Each test seeds bookings into the platform store with
 * seedBooking, opens a screen by clicking real views, then fires driver events or Firebase
 * messages and polls with AppHarness.waitFor until the UI or the store shows the expected result.
 * The static helpers below read state back from the UI: fragments by tag, history cells by booking
 * id, toast and chat texts, and the latest dialog's option list. Booking ids come from one static
 * counter shared by all tests, so ids stay distinct across the whole run.
 */
package driver.insoftdev.androidpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.stfalcon.chatkit.messages.MessageInput;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import driver.insoftdev.androidpassenger.broadcastReceivers.PushNotificationsService;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.notification.SNotificationManager;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.userInterface.booking.SimpleJobDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.booking.automaticdispatch.SimpleADDriverProfileView;
import driver.insoftdev.androidpassenger.userInterface.booking.history.HistoryDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.booking.history.SimpleBookingListCell;
import driver.insoftdev.androidpassenger.userInterface.chat.ChatConversationDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.DocumentDialogFragment;
import platformstandin.Platform;
import platformstandin.Store;

/**
 * Booking history, live status, tracking, rating, chat, pickup ETA, push.
 * The driver's side is played through the platform stand-in's socket.io events and Firebase data messages.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTrackingTest {
    /**
     * Shared by every test in the class and never reset, so each seedBooking call in a run gets a
     * fresh id: 5001, 5002 and so on.
     */
    private static int nextBooking = 5001;

    /**
     * Seeds six upcoming bookings (the first plus five from the loop) and one completed one, then
     * walks the history dialog through paging, tab switching, details, the QR document and a
     * confirmed cancel.
     */
    @Test
    public void historyListsByStatusPagesOnOpensDetailsCancelsAndShowsQr() {
        Platform p = AppHarness.platform();
        Activity main = AppHarness.logIn("hist@example.com", "secret1");
        JsonObject client = p.store.clientByEmail("hist@example.com");
        int first = seedBooking(client, "Unallocated", "2030-01-01 10:00:00");
        for (int i = 2; i <= 6; i++) seedBooking(client, "Unallocated", "2030-01-0" + i + " 10:00:00");
        int done = seedBooking(client, "Done", "2025-01-01 10:00:00");

        // the side menu's "my bookings"
        ListView menu = main.findViewById(R.id.menu_layout).findViewById(R.id.listView);
        // Position 2 of the side menu's list opens the history dialog; the row view is not needed,
        // so null is passed.
        menu.performItemClick(null, 2, 0);
        HistoryDialogFragment history = shown(main, HistoryDialogFragment.class);
        assertNotNull(history);
        View root = history.getView();
        // The empty-data view must be visible before any status tab is chosen, so later counts are
        // measured from a settled state.
        assertTrue(AppHarness.waitFor(() -> root.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE, 5000));

        // upcoming: the first page of 5, the last cell asks for the next page
        root.findViewById(R.id.status2).performClick();
        assertTrue(AppHarness.waitFor(() -> bookingsShown(history) == 5, 5000));
        ListView list = root.findViewById(R.id.listView);
        // Asking the adapter for the view at position 4, the fifth and last cell of the first
        // page, is what makes the list request the next page; the sixth booking then appears.
        list.getAdapter().getView(4, null, list);
        assertTrue(AppHarness.waitFor(() -> bookingsShown(history) == 6, 5000));

        // completed
        root.findViewById(R.id.status3).performClick();
        // Only the one booking seeded as Done belongs on the completed tab.
        assertTrue(AppHarness.waitFor(() -> bookingsShown(history) == 1 && cellFor(history, done) != null, 5000));

        // details of an upcoming booking: route points, price, payment
        root.findViewById(R.id.status2).performClick();
        // Switching back to upcoming reloads the list, so the test waits for the first booking's
        // cell before clicking it.
        assertTrue(AppHarness.waitFor(() -> cellFor(history, first) != null, 5000));
        cellFor(history, first).moreDetailsIcon.performClick();
        SimpleJobDialogFragment details = shown(main, SimpleJobDialogFragment.class);
        assertNotNull(details);
        String detailsText = texts(details.getView());
        // The whole rendered text is passed as the failure message, so a failed check shows what
        // the details dialog actually displayed.
        assertTrue(detailsText, detailsText.contains("King's Cross Station") && detailsText.contains("Victoria Station"));
        // 12.5 is the total_journey of the BookingCharge that seedBooking stores.
        assertTrue(detailsText, detailsText.contains("12.5"));
        assertTrue(detailsText, detailsText.contains("Pending"));
        details.dismiss();

        // the QR document (last button of the cell)
        ViewGroup buttons = cellFor(history, first).self.buttonsContainer;
        // The QR button is the last child of the cell's button row; index getChildCount() - 1
        // picks it whatever number of buttons come before it.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        DocumentDialogFragment qr = shown(main, DocumentDialogFragment.class);
        assertNotNull(qr);
        // The document URL is expected to be a Google Charts QR request, checked by host and the
        // cht=qr parameter.
        assertTrue(qr.documentUrl, qr.documentUrl.contains("chart.googleapis.com") && qr.documentUrl.contains("cht=qr"));
        qr.dismiss();

        // cancel (first button), confirmed in the question
        cellFor(history, first).self.buttonsContainer.getChildAt(0).performClick();
        // The cancel click opens a confirmation dialog; the latest dialog Robolectric tracked is
        // that question.
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.confirmTextView).performClick();
        // A successful cancel shows three ways: the store's status becomes Cancelled, the upcoming
        // tab drops from six to five, and the booking's cell is gone.
        assertTrue(AppHarness.waitFor(() -> "Cancelled".equals(p.store.bookings.get(first).getAsJsonObject("Booking").get("status").getAsString())
                && bookingsShown(history) == 5 && cellFor(history, first) == null, 5000));
    }

    /**
     * The store's status is changed behind the app's back after the cell is shown, so the app
     * still offers cancel while the platform refuses it.
     */
    @Test
    public void cancelRefusedByThePlatformShowsWhyAndKeepsTheBooking() {
        Platform p = AppHarness.platform();
        Activity main = AppHarness.logIn("late@example.com", "secret1");
        int id = seedBooking(p.store.clientByEmail("late@example.com"), "Confirmed", Store.now());
        ((ListView) main.findViewById(R.id.menu_layout).findViewById(R.id.listView)).performItemClick(null, 2, 0);
        HistoryDialogFragment history = shown(main, HistoryDialogFragment.class);
        assertTrue(AppHarness.waitFor(() -> cellFor(history, id) != null, 5000));

        // meanwhile the driver picked the passenger up
        p.store.bookings.get(id).getAsJsonObject("Booking").addProperty("status", "POB");
        cellFor(history, id).self.buttonsContainer.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView).performClick();
        // Both the toast's heading and the platform's reason must appear among the shown toasts.
        assertTrue(AppHarness.waitFor(() -> toastSays("Cancel booking failed") && toastSays("can no longer be cancelled"), 5000));
        // The refusal must leave the booking untouched in the store.
        assertEquals("POB", p.store.bookings.get(id).getAsJsonObject("Booking").get("status").getAsString());
    }

    /**
     * Replays driver events confirm_job, dow, dap, pob and done over the socket and checks each
     * stage of the main screen, live tracking updates and the rating dialog that follows.
     */
    @Test
    public void driverEventsTakeTheMainScreenFromConfirmedThroughTrackingToRating() {
        Platform p = AppHarness.platform();
        Activity main = AppHarness.logIn("live@example.com", "secret1");
        int id = seedBooking(p.store.clientByEmail("live@example.com"), "Unallocated", Store.now());
        // Booking events travel over the socket, so the test first waits for the notification
        // manager to report a connection.
        assertTrue(AppHarness.waitFor(() -> SNotificationManager.getInstance().isConnected(), 10000));

        // confirm_job: the driver's profile comes up
        p.bookingEvent("confirm_job", id);
        SimpleADDriverProfileView confirmed = shown(main, SimpleADDriverProfileView.class);
        assertNotNull(confirmed);
        assertTrue(AppHarness.waitFor(() -> texts(confirmed.getView()).contains("Sam Rivers"), 5000));
        confirmed.dismiss();

        // dow: the main screen tracks the booking (the driver's profile from driver/profile_information)
        p.bookingEvent("dow", id);
        assertTrue(AppHarness.waitFor(() -> shownText(main, R.id.bottomButtonTitle).equals("DRIVER IS ON THE WAY"), 10000));
        assertEquals("Sam Rivers", shownText(main, R.id.driverName));
        assertTrue(shownText(main, R.id.carDescription).contains("SC12 CAB"));
        // The request log records each handled call as method, path and status; this entry shows
        // the driver's profile was fetched from the platform.
        assertTrue(p.requestLog.contains("POST /v1/client/driver/profile_information -> 200"));

        // monitoring: the driver moves closer, the remaining time drops
        TrackingManager tracking = TrackingManager.getInstance();
        assertTrue(AppHarness.waitFor(() -> tracking.remainingRoute != null, 5000));
        // The remaining duration is captured before the move so the next check can require it to
        // drop.
        double before = tracking.remainingRoute.duration;
        // Moves driver-to-car 1 to a point close to the seeded pickup at 51.5308, -0.1238.
        p.moveDriver(1, 51.5290, -0.1245);
        assertTrue(AppHarness.waitFor(() -> tracking.driverProfile.driverToCar.lat == 51.5290
                && tracking.remainingRoute.duration < before, 5000));
        // The nearby-driver data kept by AccountManager must take the same new position as the
        // tracking profile.
        assertEquals(51.5290, AccountManager.getInstance().getNearbyDriverToCar(1).lat, 1e-9);

        p.bookingEvent("dap", id);
        assertTrue(AppHarness.waitFor(() -> shownText(main, R.id.bottomButtonTitle).equals("YOUR DRIVER IS AT THE PICKUP LOCATION"), 5000));
        p.bookingEvent("pob", id);
        assertTrue(AppHarness.waitFor(() -> shownText(main, R.id.bottomButtonTitle).equals("PASSENGER ON BOARD"), 5000));

        // done: tracking ends and the rating dialog asks for stars and a comment
        p.bookingEvent("done", id);
        // The rating dialog is recognised as the latest dialog that has a save button.
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.saveButton) != null, 10000));
        assertTrue(AppHarness.waitFor(() -> !tracking.isTracking(), 5000));
        Dialog rating = ShadowDialog.getLatestDialog();
        // no stars: refused, nothing is sent
        int ratings = p.store.ratings.size();
        ((SimpleRatingBar) rating.findViewById(R.id.driverRating)).setRating(0);
        rating.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHarness.waitFor(() -> toastSays("Please rate us"), 5000));
        assertEquals(ratings, p.store.ratings.size());
        ((SimpleRatingBar) rating.findViewById(R.id.driverRating)).setRating(4);
        ((TextView) rating.findViewById(R.id.feedback)).setText("Friendly and on time");
        rating.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHarness.waitFor(() -> p.store.ratings.size() > ratings, 5000));
        JsonObject saved = last(p.store.ratings);
        assertEquals(id, saved.get("id_booking").getAsInt());
        assertEquals(1, saved.get("id_driver").getAsInt());
        // Four stars set on the bar arrive in the store as 8.0, twice the star count.
        assertEquals(8.0, saved.get("driver_rating").getAsDouble(), 0.0);
        assertEquals("Friendly and on time", saved.get("feed_back").getAsString());
    }

    /**
     * Opens the chat from the tracking view, sends and receives messages, asks for the pickup ETA
     * through a quick message, feeds the driver's push answer back in, and checks that the chat
     * closes when the job ends.
     */
    @Test
    public void chatWithTheDriverAndAskForThePickupEta() {
        Platform p = AppHarness.platform();
        Activity main = AppHarness.logIn("chat@example.com", "secret1");
        int id = seedBooking(p.store.clientByEmail("chat@example.com"), "Confirmed", Store.now());
        assertTrue(AppHarness.waitFor(() -> SNotificationManager.getInstance().isConnected(), 10000));
        p.bookingEvent("dow", id);
        // The tracking view holding the chat button is inflated only after the dow event is
        // handled.
        assertTrue(AppHarness.waitFor(() -> main.findViewById(R.id.button1) != null, 10000));

        // the tracking view's chat button; a typed message reaches the platform as client_message
        main.findViewById(R.id.button1).performClick();
        ChatConversationDialogFragment chat = shown(main, ChatConversationDialogFragment.class);
        assertNotNull(chat);
        MessageInput input = chat.getView().findViewById(R.id.inputView);
        input.getInputEditText().setText("I am at the main entrance");
        // The size before sending lets the test pick out the one notification this send emits.
        int emitted = p.socketNotifications().size();
        input.getButton().performClick();
        assertTrue(AppHarness.waitFor(() -> p.socketNotifications().size() > emitted, 5000));
        JsonObject sent = last(p.socketNotifications());
        assertEquals("client_message", sent.get("name").getAsString());
        assertEquals("I am at the main entrance", sent.getAsJsonObject("args").get("message").getAsString());
        // The sent record nests the text under args.message and the booking under
        // args.params.id_booking.
        assertEquals(id, sent.getAsJsonObject("args").getAsJsonObject("params").get("id_booking").getAsInt());

        // the driver writes back
        p.driverMessage(id, "Two minutes away");
        assertTrue(AppHarness.waitFor(() -> chatTexts(chat).contains("Two minutes away"), 5000));
        assertTrue(chatTexts(chat).contains("I am at the main entrance"));

        // the quick message asks the driver for the pickup ETA (a push through the platform)
        int pushed = p.store.pushNotifications.size();
        chat.getView().findViewById(R.id.quickMessagesIcon).performClick();
        // Option 0 of the quick-message list is the pickup ETA request.
        pickFromLatestList(0);
        assertTrue(AppHarness.waitFor(() -> p.store.pushNotifications.size() > pushed, 5000));
        JsonObject request = last(p.store.pushNotifications);
        assertEquals("dap_eta_request", request.getAsJsonObject("data").get("name").getAsString());
        assertEquals(id, request.getAsJsonObject("data").get("id_booking").getAsInt());
        // Driver-to-car 1 is the driver the platform attaches to bookings in these tests, so it is
        // the only receiver expected.
        assertEquals(1, request.getAsJsonArray("receivers").get(0).getAsJsonObject().get("id").getAsInt());

        // the driver's dap_eta_response arrives as a push and shows in the conversation
        Robolectric.buildService(PushNotificationsService.class).create().get()
                .onMessageReceived(push("dap_eta_response", "Notification", "I will be at the pickup in 4 minutes", id));
        assertTrue(AppHarness.waitFor(() -> chatTexts(chat).contains("I will be at the pickup in 4 minutes"), 5000));

        // the job is done: the chat closes and tracking ends
        p.bookingEvent("done", id);
        // The chat's showing flag lives in its Kotlin companion object.
        assertTrue(AppHarness.waitFor(() -> !ChatConversationDialogFragment.Companion.isShowing()
                && !TrackingManager.getInstance().isTracking(), 5000));
    }

    /**
     * Sends a plain push and a driver's pickup question to the push service, then follows the
     * question's Reply action back into the main screen and answers with a fixed ETA.
     */
    @Test
    public void pushesPostNotificationsAndThePickupQuestionOpensTheEtaAnswer() {
        Platform p = AppHarness.platform();
        Activity main = AppHarness.logIn("push@example.com", "secret1");
        int id = seedBooking(p.store.clientByEmail("push@example.com"), "DOW", Store.now());
        // Linking the booking to driver-to-car 1 gives the app a driver to send the ETA answer to.
        p.store.bookings.get(id).getAsJsonObject("Booking").addProperty("id_driver_to_car", 1);
        PushNotificationsService service = Robolectric.buildService(PushNotificationsService.class).create().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));

        // a plain push: a notification with its title and text
        service.onMessageReceived(push(null, "Student Cab", "Your invoice is ready", id));
        // The newest notification is the last one the shadow manager recorded.
        Notification plain = notifications.getAllNotifications().get(notifications.size() - 1);
        assertEquals("Your invoice is ready", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the driver asks for the pickup ETA: a notification with a Reply action
        service.onMessageReceived(push("dap_eta_request", "Notification", "When will you be at the pickup?", id));
        Notification question = notifications.getAllNotifications().get(notifications.size() - 1);
        assertEquals("Reply", question.actions[0].title.toString());
        // The saved intent is what the Reply action's PendingIntent would start.
        Intent reply = shadowOf(question.actions[0].actionIntent).getSavedIntent();

        // Reply brings the main screen back (single top), which asks for the ETA and tells the driver
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, reply);
        // The ETA choice dialog is recognised by its list holding seven options.
        assertTrue(AppHarness.waitFor(() -> latestListSize() == 7, 5000));
        int pushed = p.store.pushNotifications.size();
        // Option 3 is expected to produce the 10-minute answer checked below.
        pickFromLatestList(3);
        assertTrue(AppHarness.waitFor(() -> p.store.pushNotifications.size() > pushed, 5000));
        JsonObject answer = last(p.store.pushNotifications).getAsJsonObject("data");
        assertEquals("dap_eta_response", answer.get("name").getAsString());
        assertEquals("I will arrive at the pickup in 10 minutes", answer.get("message").getAsString());
        ChatConversationDialogFragment chat = shown(main, ChatConversationDialogFragment.class);
        assertNotNull(chat);
        assertTrue(AppHarness.waitFor(() -> chatTexts(chat).contains("When will you be at the pickup?")
                && chatTexts(chat).contains("10 minutes"), 5000));
    }

    /**
     * Fires job_updated for both the passenger's booking and another client's, then job_cancelled
     * for the passenger's, checking the toasts and that the history list drops the cancelled cell.
     */
    @Test
    public void updatedAndCancelledJobsShowTheirMessageAndRefreshTheList() {
        Platform p = AppHarness.platform();
        Activity main = AppHarness.logIn("status@example.com", "secret1");
        int id = seedBooking(p.store.clientByEmail("status@example.com"), "Confirmed", Store.now());
        JsonObject other = p.registerClient("someone.else@example.com", "secret9");
        int notMine = seedBooking(other, "Confirmed", Store.now());
        assertTrue(AppHarness.waitFor(() -> SNotificationManager.getInstance().isConnected(), 10000));
        ((ListView) main.findViewById(R.id.menu_layout).findViewById(R.id.listView)).performItemClick(null, 2, 0);
        HistoryDialogFragment history = shown(main, HistoryDialogFragment.class);
        assertTrue(AppHarness.waitFor(() -> cellFor(history, id) != null, 5000));

        // another client's booking is not this passenger's news
        p.bookingEvent("job_updated", notMine);
        p.bookingEvent("job_updated", id);
        assertTrue(AppHarness.waitFor(() -> toastSays("Your booking #" + id + " was updated"), 5000));
        // The prefix alone is matched, so neither an updated nor a cancelled message for the other
        // booking may appear.
        assertFalse(toastSays("Your booking #" + notMine));

        p.bookingEvent("job_cancelled", id);
        assertTrue(AppHarness.waitFor(() -> toastSays("Your booking #" + id + " was cancelled") && cellFor(history, id) == null, 5000));
    }

    // ------------------------------------------------------------------ helpers

    /** A booking of the client in the stand-in's store, as the platform keeps it. */
    static int seedBooking(JsonObject client, String status, String pickupTime) {
        // Takes the next id from the shared counter and advances it.
        int id = nextBooking++;
        int clientId = client.get("id").getAsInt();
        // The Booking part with the client's id, status and pickup time; the remaining fields are
        // the same fixed trip from King's Cross Station to Victoria Station for every seeded
        // booking.
        JsonObject b = Store.obj("id_booking", id, "id_client", clientId, "id_company", 1, "id_service", 1, "id_car_type", 1,
                "status", status, "pickup_time", pickupTime, "pickup_address", "King's Cross Station", "pickup_lat", 51.5308,
                "pickup_lng", -0.1238, "dropoff_address", "Victoria Station", "dropoff_lat", 51.4952, "dropoff_lng", -0.1441,
                "passenger_name", "Test Passenger", "passenger_mobile", "+447700900100", "passengers_number", 1,
                "payment_method", "cash", "journey_distance", 4500, "duration", 900);
        // Route points of type p and d, which the details dialog lists as pickup and drop-off.
        JsonObject route = Store.obj("points_list", Store.arr(
                Store.obj("address", "King's Cross Station", "lat", 51.5308, "lng", -0.1238, "type", "p"),
                Store.obj("address", "Victoria Station", "lat", 51.4952, "lng", -0.1441, "type", "d")));
        // Stored under the booking id with the charge and payment parts whose 12.5 and Pending the
        // details check reads.
        AppHarness.platform().store.bookings.put(id, Store.obj("Booking", b, "RouteInfo", route,
                "BookingCharge", Store.obj("total_journey", 12.5), "Payment", Store.obj("payment_status", "Pending")));
        return id;
    }

    /**
     * Waits up to five seconds for a fragment tagged with the class's simple name, then looks it
     * up again; if it never appears the result of the wait is ignored and null is returned, which
     * callers check with assertNotNull.
     */
    static <T extends Fragment> T shown(Activity a, Class<T> cls) {
        AppHarness.waitFor(() -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()) != null, 5000);
        return cls.cast(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()));
    }

    /** The booking cells the list shows (the list's loading footer aside). */
    static List<SimpleBookingListCell> cells(HistoryDialogFragment h) {
        // Each view is built fresh from the adapter with no view to reuse, so cells are counted
        // whether or not the ListView has laid them out.
        ListView list = h.getView().findViewById(R.id.listView);
        List<SimpleBookingListCell> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v instanceof SimpleBookingListCell) out.add((SimpleBookingListCell) v);
        }
        return out;
    }

    static SimpleBookingListCell cellFor(HistoryDialogFragment h, int bookingId) {
        // A trailing space plus the id is matched, so booking 5001 does not match a label ending
        // in 15001.
        for (SimpleBookingListCell c : cells(h)) if (c.self.bookingID.getText().toString().endsWith(" " + bookingId)) return c;
        return null;
    }

    static int bookingsShown(HistoryDialogFragment h) {
        return cells(h).size();
    }

    /**
     * Returns an empty string while the view is absent, so the polling comparisons in the tests do
     * not throw before the tracking view is inflated; a view that is not a TextView fails the
     * cast.
     */
    static String shownText(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** Whether a toast of the app's (GlobalNotifier) has shown a message containing this text. */
    static boolean toastSays(String text) {
        // The shown-toast list grows for the whole test, so a message counts if any toast ever
        // carried it; toasts without a custom view are skipped.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View v = t.getView();
            if (v != null && texts(v).contains(text)) return true;
        }
        return false;
    }

    /** The texts of the chat's messages, newest first, as the list binds them. */
    static String chatTexts(ChatConversationDialogFragment chat) {
        RecyclerView list = chat.getView().findViewById(R.id.messageList);
        // Each item gets its own holder, created for its view type and bound at its position, so
        // messages outside the visible area are read too; the texts are concatenated with no
        // separator between items.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            sb.append(texts(h.itemView));
        }
        return sb.toString();
    }

    /**
     * Throws when the list is empty, so callers first wait for it to grow.
     */
    static JsonObject last(List<JsonObject> l) { return l.get(l.size() - 1); }

    /**
     * Returns 0 when there is no dialog, no list in it, or no adapter yet, so it can be polled
     * before the options dialog appears.
     */
    static int latestListSize() {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView options = d == null ? null : d.findViewById(R.id.listView);
        return options == null || options.getAdapter() == null ? 0 : options.getAdapter().getCount();
    }

    /**
     * Clicks the given position in the list of the most recent dialog; it requires that dialog to
     * hold R.id.listView.
     */
    static void pickFromLatestList(int index) {
        Dialog list = ShadowDialog.getLatestDialog();
        ListView options = list.findViewById(R.id.listView);
        options.performItemClick(options.getChildAt(index), index, 0);
    }

    /** The driver's push through Firebase, as the platform sends it (data only). */
    static RemoteMessage push(String name, String title, String message, int bookingId) {
        // Only data entries are set, so the app builds any notification itself.
        RemoteMessage.Builder b = new RemoteMessage.Builder("passenger@fcm").addData("title", title).addData("message", message);
        // A null name makes a plain push; a name adds the routing entries that mark it as coming
        // from driver 1 about the given booking.
        if (name != null) {
            b.addData("name", name).addData("id_source", "1").addData("source_type", "driver").addData("id_booking", String.valueOf(bookingId));
        }
        return b.build();
    }

    /**
     * Walks the view tree depth first, adding each TextView's text followed by a newline; views
     * with no text add nothing.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

}
