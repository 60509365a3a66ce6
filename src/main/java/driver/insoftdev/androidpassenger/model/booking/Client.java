/*
 * Gson-mapped client account record that also implements Serializable for Java serialization. It
 * holds identity, referral, contact, address, billing and flag fields. Because a no-argument
 * constructor exists, Gson builds instances through it, so the field initializers act as defaults
 * whenever the JSON omits a key.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Client implements Serializable {
    /**
     * The JSON key "id" fills id_client.
     */
    @Expose
    @SerializedName("id")
    public Integer id_client;

    @Expose
    public Integer id_user_type;
    @Expose
    public Integer id_account;
    @Expose
    public Integer id_company;

    @Expose
    public String account_type;

    @Expose
    public Integer referral_id;
    @Expose
    public String referral_code;
    @Expose
    public String referral_user;

    @Expose
    public String email;
    @Expose
    public String name;
    @Expose
    public String pin;
    @Expose
    public String password;
    @Expose
    public String mobile_number;
    @Expose
    public String news_subscribed;
    @Expose
    public String miles_used;
    @Expose
    public String last_login;
    @Expose
    public String online;
    @Expose
    public String residence_number;
    @Expose
    public String street;
    @Expose
    public String city;
    @Expose
    public String postcode;
    @Expose
    public String account_source;
    /**
     * Starts at 0, and the constructor sets it to 0 again.
     */
    @Expose
    public Integer disable_notifications = 0;
    @Expose
    public Integer disable_ad = 0;
    @Expose
    public String account_client_type;
    @Expose
    public String visit_number;
    @Expose
    public Double wallet;
    @Expose
    public String extra1;
    @Expose
    public String extra2;
    @Expose
    public String extra3;
    @Expose
    public String extra4;
    @Expose
    public String extra5;
    @Expose
    public String extra6;
    @Expose
    public String extra7;
    @Expose
    public String extra8;
    @Expose
    public String extra9;
    @Expose
    public String extra10;

    @Expose
    public String display_name_on_board;
    @Expose
    public String total_miles;

    /**
     * Starts at 0 until the server sends a value.
     */
    @Expose
    public Integer confirmed = 0;

    /**
     * These string flags start as "1" for vat_charged and "0" for blacklisted, so they must be
     * compared as text, not as numbers.
     */
    @Expose
    public String vat_charged = "1";
    @Expose
    public String vat_charge_back;

    @Expose
    public String blacklisted = "0";
    @Expose
    public Integer id_discount_rule;
    /**
     * A client that sends no value gets payment method "cash" and title "Personal".
     */
    @Expose
    public String payment_method = "cash";
    @Expose
    public String title = "Personal";
    @Expose
    public String observations;
    @Expose
    public String created_at;
    @Expose
    public String updated_at;

    /**
     * Starts at 1 unless the JSON overrides it.
     */
    @Expose public Integer auto_email = 1;

    public Client() {
        disable_notifications = 0;
    }
}
