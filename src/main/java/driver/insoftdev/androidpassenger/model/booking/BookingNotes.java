/*
 * Gson-mapped booking note with text, author, timestamps and per-role visibility flags.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.SerializedName;

public class BookingNotes {

	
	/**
	 * Gson reads this field from the JSON key "id", not "id_note".
	 */
	@SerializedName("id")
	public Integer id_note;
	
	public String value;
	public String created_at;
	public String updated_at;
	public String user_name;
	public Integer visible_client;
	public Integer visible_operator;
	public Integer visible_driver;
	
}
