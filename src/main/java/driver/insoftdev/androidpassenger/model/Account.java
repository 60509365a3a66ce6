/*
 * Gson-mapped account record; the JSON key "id" fills id_account, and account_client_types starts
 * as an empty list unless parsed data replaces it.
 */
package driver.insoftdev.androidpassenger.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Account {
    @SerializedName("id")
    public Integer id_account;

    public String name;
    public String address;
    public String vat_number;
    public Integer no_vat;
    public Integer notification;
    public String email;

    public String type;
    public Integer global_access;
    public String observations;
    public List<AccountClientType> account_client_types = new ArrayList<>();
}
