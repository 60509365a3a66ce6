/*
 * Holds one driver's record for Gson; most fields start at "" or "0", so keys absent from the JSON
 * do not leave them null. getPicturePath turns the stored picture into a loadable address, and
 * setRatings stores a rating list and recomputes average_rating from it. Assigning the ratings
 * field directly leaves the previous average in place.
 */
package driver.insoftdev.androidpassenger.model;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.enums.CSDocumentServer;

import java.util.ArrayList;

public class Driver implements Cloneable {


    @com.google.gson.annotations.Expose
    public String debt = "0";

    @com.google.gson.annotations.Expose
    public String mobile_number = "";

    @com.google.gson.annotations.Expose
    public String extra_charge = "0";

    /**
     * Gson fills this field from the JSON key "id", not "id_driver".
     */
    @com.google.gson.annotations.SerializedName("id")
    @com.google.gson.annotations.Expose
    public Integer id_driver;

    @com.google.gson.annotations.Expose
    public String last_name = "";

    @com.google.gson.annotations.Expose
    public String jobs_done = "0";

    @com.google.gson.annotations.Expose
    public String ni_number = "";

    @com.google.gson.annotations.Expose
    public String tag = "";

    @com.google.gson.annotations.Expose
    public String full_address = "";

    @com.google.gson.annotations.Expose
    public String email = "";

    @com.google.gson.annotations.Expose
    public String date_of_birth = "";

    @com.google.gson.annotations.Expose
    public String speed = "0";

    @com.google.gson.annotations.Expose
    public String path_server;

    @com.google.gson.annotations.Expose
    public Integer id_user_type = 5;

    @com.google.gson.annotations.Expose
    public String picture = "";

    @com.google.gson.annotations.Expose
    public String nationality = "";

    @com.google.gson.annotations.Expose
    public String postcode = "";

    @com.google.gson.annotations.Expose
    public String monthly_flat_rate = "0";

    @com.google.gson.annotations.Expose
    public String updated_at = "";

    @com.google.gson.annotations.Expose
    public String accuracy = "0";

    @com.google.gson.annotations.Expose
    public ArrayList<DriverRating> ratings;


    @com.google.gson.annotations.Expose
    public String working_shift = "";

    @com.google.gson.annotations.Expose
    public Double average_rating = 0d;

    @com.google.gson.annotations.Expose
    public String car_insurance = "";

    @com.google.gson.annotations.Expose
    public String driver_licence_expire = "";

    @com.google.gson.annotations.Expose
    public String driver_licence_number = "";

    @com.google.gson.annotations.Expose
    public String first_name = "";

    @com.google.gson.annotations.Expose
    public String contract_type = "";

    @com.google.gson.annotations.Expose
    public String created_at = "";

    @com.google.gson.annotations.Expose
    public String pco_expire = "";

    @com.google.gson.annotations.Expose
    public String pco_licence_number = "";

    @com.google.gson.annotations.Expose
    public String password;

    @com.google.gson.annotations.Expose
    public String status = "0";

    @com.google.gson.annotations.Expose
    public Integer id_company;

    public String complete_picture_url;

    public String getPicturePath() {
        String driverPictureURL = picture;

        if (driverPictureURL != null && !driverPictureURL.equals("")) {
            // Pictures of five characters or fewer skip the scheme check and go straight to the
            // server test.
            if (driverPictureURL.length() > 5) {
                String prefix = driverPictureURL.substring(0, 5).toLowerCase();
                if (prefix.contains("http") || prefix.contains("https") || prefix.contains("www")) {
                    return driverPictureURL;
                }

            }

            if (path_server != null && path_server.equals(CSDocumentServer.SmartCar)) {
                driverPictureURL = AppSettings.documentsURL() + driverPictureURL;
            }
            return driverPictureURL;
        } else {
            // A null or empty picture yields null rather than an empty address.
            return null;
        }
    }

    /**
     * The list must not be null, since its size is read. The sum is divided by the full entry
     * count, so an entry whose addition throws counts as zero. Ratings 4 and 5 give 4.5, while 4
     * and a null element give 2.0; an empty list resets the average to 0.
     */
    public void setRatings(ArrayList<DriverRating> list) {
        this.ratings = list;

        if (list.size() > 0) {

            Double total = 0.0;
            for (DriverRating r : list) {
                try {
                    total += r.driver_rating;
                } catch (Exception ex) {
                }
            }

            average_rating = total / list.size();
        } else {
            average_rating = 0d;
        }
    }

    /**
     * The copy is shallow, so the original and the clone share one ratings list.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
