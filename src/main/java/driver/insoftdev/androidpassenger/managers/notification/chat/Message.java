/*
 * A plain data record for one chat message, with every field public and unchecked.
 */
package driver.insoftdev.androidpassenger.managers.notification.chat;

public class Message {
	public Integer id_booking;
	public String user_type;
	public Integer id_user;
	public String message;
	public String timestamp;

}
