/*
 * Holds the chat messages exchanged for one booking with one receiver, starting from an empty
 * list.
 */
package driver.insoftdev.androidpassenger.managers.notification.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	public List<Message> messages;
	public Integer id_booking;
	public Integer id_receiver;

	public Conversation() {
		messages = new ArrayList<>();
	}
}
