/*
 * Gson-mapped car type record whose only logic, getPicturePath, turns the stored picture value
 * into an address the app can load.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.enums.CSDocumentServer;

public class CarType {
    @Expose public Integer id_type;
    @Expose public Integer checkin_luggage;
    @Expose public Integer hand_luggage;
    @Expose public Integer babyseat_enable;
    @Expose public String car_list;
    /**
     * The JSON key "type" fills car_type.
     */
    @SerializedName("type")
    @Expose public String car_type;
    @Expose public String picture;
    @Expose public Integer id_company;
    @Expose public Integer seats_number;
    @Expose public String path_server;
    @Expose public String short_description;
    @Expose public String record_status;
    @Expose public Integer rank;
    @Expose public Integer enabled;

    public String getPicturePath() {
        if (picture == null || picture.equals(""))
            return null;

        if (picture.length() > 5) {
            String first_part = picture.substring(0,5).toLowerCase();
            if (first_part.contains("http") || first_part.contains("https") || first_part.contains("www")) {
                return picture;
            }
        }
        // path_server is dereferenced here, so it must be non-null whenever picture is not already
        // a web address.
        if (path_server.equals(CSDocumentServer.SmartCar)) {
            return AppSettings.documentsURL() + picture;
        }
        return picture;
    }
}
