/*
 * Holds the credential fields for one login and builds them through static factories, one per
 * login type, because the constructor is private. Each factory fills only the fields its type uses
 * and stamps the matching type string. The account, google and smartCar factories fall back to
 * DefaultsManager's default company when companyID is null, while basic and OAuth leave company
 * null. copy produces a separate instance by a Gson round trip.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

public class LoginCredentials {

    /**
     * Type tags that the factories below store in the type field.
     */
    public static String TypeBasic = "basic";
    public static String TypeOAuth = "oauth";
    public static String TypeGoogle = "google";
    public static String TypeAccount = "account";
    public static String TypeSmartCar = "sc";

    public String token;
    public String username;
    public String password;


    public String phone;
    public String name;

    public Integer id_account;
    public String type;

    public String company;

    private LoginCredentials(){}

    /**
     * The shorter overloads pass null for password and companyID, so the default company applies.
     */
    public static LoginCredentials account(String username, String phone, String name, Integer id_account) {
        return LoginCredentials.account(username, phone, name, id_account, null, null);
    }
    public static LoginCredentials account(String username, String phone, String name, Integer id_account, String password) {
        return LoginCredentials.account(username, phone, name, id_account, password, null);
    }
    public static LoginCredentials account(String username, String phone, String name, Integer id_account, String password, String companyID) {
        if(companyID == null){
            companyID = DefaultsManager.getDefaultCompanyID();
        }

        LoginCredentials creds = new LoginCredentials();
        creds.password = password;
        creds.id_account = id_account;
        creds.username = username;
        creds.phone = phone;
        // The password is stored as the token too, so account credentials carry it in both fields.
        creds.token = password;
        creds.name = name;
        creds.company = companyID;
        creds.type = TypeAccount;
        return creds;
    }

    public static LoginCredentials OAuth(String token) {
        LoginCredentials creds = new LoginCredentials();
        creds.token = token;
        creds.type = TypeOAuth;
        return creds;
    }

    public static LoginCredentials google(String token) {
        return LoginCredentials.google(token, null);
    }
    public static LoginCredentials google(String token, String companyID) {
        if(companyID == null){
            companyID = DefaultsManager.getDefaultCompanyID();
        }

        LoginCredentials creds = new LoginCredentials();
        creds.token = token;
        creds.company = companyID;
        creds.type = TypeGoogle;
        return creds;
    }

    public static LoginCredentials basic(String username, String password) {
        LoginCredentials creds = new LoginCredentials();
        creds.password = password;
        creds.username = username;
        creds.type = TypeBasic;
        return creds;
    }


    public static LoginCredentials smartCar(String username, String password) {
        return LoginCredentials.smartCar(username, password, null);
    }
    public static LoginCredentials smartCar(String username, String password, String companyID) {
        if(companyID == null){
            companyID = DefaultsManager.getDefaultCompanyID();
        }

        LoginCredentials creds = new LoginCredentials();
        creds.password = password;
        creds.username = username;
        creds.company = companyID;
        creds.type = TypeSmartCar;
        return creds;
    }

    /**
     * Serializing to JSON and back with CustomGson gives a separate object; if either step throws,
     * the same instance is returned instead, so the caller then shares it.
     */
    public LoginCredentials copy() {
        Gson gson = CustomGson.get();
        try {
            LoginCredentials result = gson.fromJson(gson.toJson(this), LoginCredentials.class);
            return result;
        } catch (Exception e) {
            return this;
        }
    }
}
