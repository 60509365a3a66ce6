/*
 * Gson-mapped message describing a notification for a list of receivers, optionally tied to a
 * booking by its id.
 */
package driver.insoftdev.androidpassenger.managers.notification;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemoteNotification {

    public String name;
    public String title;
    public String message;
    public Integer id_booking; // if the notification relates to a booking
    public List<RemoteNotification.Participant> receivers;

    static class Participant {
        /**
         * Gson reads and writes this field under the JSON key id rather than id_user.
         */
        @SerializedName("id")
        public Integer id_user;
        public String type;
        public String company_id;

        public Participant(Integer id_user, String type, String company_id) {
            this.id_user = id_user;
            this.type = type;
            this.company_id = company_id;
        }
    }

}
