/*
 * Turns incoming Firebase data messages into local notifications. Pickup request and response
 * messages are also stored as chat messages: each is appended to a JSON list kept in the private
 * file CSPendingChatMessages, observers are told a pending chat message exists, and the
 * notification carries intents back into SimpleMainActivity. Any other template gets a plain
 * notification with the same title and text. Notification IDs come from a static counter shared by
 * every message this process handles.
 */
package driver.insoftdev.androidpassenger.broadcastReceivers;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.notification.chat.Message;
import driver.insoftdev.androidpassenger.model.NotificationTemplate;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;
import driver.insoftdev.androidpassenger.userInterface.activities.SimpleMainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PushNotificationsService extends FirebaseMessagingService
{
	@Override
	public void onNewToken(String s)
	{
		super.onNewToken(s);
	}

	@Override
	public void onMessageReceived(final RemoteMessage remoteMessage)
	{
		super.onMessageReceived(remoteMessage);

		JSONObject json = null;
		try
		{
			// Serialising the data map with Gson and reparsing it gives a JSONObject for
			// CustomGson.optString; if either step throws, json stays null and the message is
			// dropped.
			json = new JSONObject(new Gson().toJson(remoteMessage.getData()));
		}
		catch (Exception ignored) {}

		if (json == null) return;

        try
        {
	        Gson gson = new Gson();

	        String title = CustomGson.optString(json, "title", "");
			// A missing message key yields the text "Notification"; a missing title or name yields
			// an empty string, so a message without a name falls through to the plain branch.
			String message = CustomGson.optString(json, "message","Notification");
			String template = CustomGson.optString(json, "name","");

	        if (template.equals(NotificationTemplate.RemotePickupRequest) || template.equals(NotificationTemplate.RemotePickupResponse))
            {
		        NotificationCompat.Builder builder = GlobalNotifier.createLocalNotification(title,message,this,null);
                        builder.setAutoCancel(true);

				Message chatMessage = null;

				List<Message> iosMessages = null;
				// The file holds every pending chat message, not just the latest. If it is
				// unreadable or unparsable, a fresh list is started, and the write below replaces
				// the old content.
				String messagesJSON = DefaultsManager.readStringFromFile("CSPendingChatMessages");
				if (messagesJSON != null)
					try { iosMessages = gson.fromJson(messagesJSON, new TypeToken<ArrayList<Message>>(){}.getType()); } catch(Exception ignored) {}
				if (iosMessages == null)
					iosMessages = new ArrayList<>();

				chatMessage = new Message();
				// getInt and getString throw when id_source, id_booking or source_type is absent
				// or not convertible; the outer catch then swallows the exception and no
				// notification is shown.
				chatMessage.id_user = json.getInt("id_source");
				chatMessage.id_booking = json.getInt("id_booking");
				chatMessage.message = message;
				chatMessage.user_type = json.getString("source_type");
				chatMessage.timestamp = Utilities.getServerStringFromDate(new Date());

				iosMessages.add(chatMessage);
				// written here, not in the background: the app reads the file as soon as it is told below
				try (java.io.FileOutputStream out = openFileOutput("CSPendingChatMessages", MODE_PRIVATE)) { out.write(gson.toJson(iosMessages).getBytes()); }

				int notificationID = getNextNotificationID();

				Intent replyIntent = new Intent(this, SimpleMainActivity.class);
				replyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				replyIntent.putExtra("intent_type", 17);
				replyIntent.putExtra("chatMessage", gson.toJson(chatMessage));
				replyIntent.putExtra("notificationID", notificationID);
				// Request codes 2n and 2n+1 keep the two PendingIntents distinct even though they
				// wrap the same Intent: ID 202 gives 404 and 405, and ID 203 gives 406 and 407.
				// With FLAG_UPDATE_CURRENT, a shared code would overwrite the extras of an earlier
				// notification.
				PendingIntent replyPendingIntent = PendingIntent.getActivity(this,notificationID * 2,replyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent openChatPendingIntent = PendingIntent.getActivity(this,notificationID * 2 + 1,replyIntent,PendingIntent.FLAG_UPDATE_CURRENT);

				// Only requests get a Reply button; responses open the chat through the content
				// intent alone.
				if (template.equals(NotificationTemplate.RemotePickupRequest))
				{
					NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(android.R.drawable.sym_action_chat, "Reply", replyPendingIntent).build();
					builder.addAction(replyAction);
				}

				builder.setContentIntent(openChatPendingIntent);
				NotificationObserver.Companion.postNotification(NotificationCenter.CSNotificationPendingChatMessage);

				GlobalNotifier.showLocalNotification(builder,this,-2,notificationID);
            }
	        else
            {
		        int notificationID = getNextNotificationID();
		        NotificationCompat.Builder builder = GlobalNotifier.createLocalNotification(title,message,this,null);
                        builder.setAutoCancel(true);

		        GlobalNotifier.showLocalNotification(builder,this,-2,notificationID);
            }
        }
        catch (Exception ignored) {}
	}

	/**
	 * The counter is pre-incremented before use, so the first ID handed out is 202. It lives only
	 * as long as the process, so numbering restarts from 202 after a restart.
	 */
	private static int notificationID = 201;
	private static int getNextNotificationID()
	{ return(++notificationID);  }
}
