/*
 * Stores small settings as text files in the app's private storage, one file per key. Global
 * entries go through readStringFromFile and writeStringToFile. Per-user entries add "-" and the
 * logged-in client's id to the file name, so each account keeps its own last car, payment method,
 * vouchers and favorite addresses. Typed getters and setters build on these string calls with Gson
 * or JSONObject. Many reads return null or a default instead of throwing.
 */
package driver.insoftdev.androidpassenger.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.model.Language;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.mapData.FavoriteAddress;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DefaultsManager {

    /**
     * These values are the file names on disk, so changing a value leaves previously saved data
     * under the old name, where it is no longer read.
     */
    public final static String CSApplicationLanguage = "CSApplicationLanguageV3";

    public final static String CSLastEnvironment = "CSLastEnvironment";
    public final static String CSLastApiTest = "CSLastApiTest";
    public final static String CSLastApiLive = "CSLastApiLive";
    public final static String CSPendingChatMessages = "CSPendingChatMessages";
    public final static String CSChatConversations = "CSChatConversations";

    public final static String CSFancyFingerprint = "CSFancyFingerprint";
    public final static String CSMaskedPhoneSID = "CSMaskedPhoneSID";
    public final static String CSAutocompleteRecents = "CSAutocompleteRecents2";

    public final static String CSTutorialKey = "CSTutorialKey";

    public final static String CSAccountDefaultsPaymentMethod = "CSAccountDefaultsPaymentMethod";
    public final static String CSAccountDefaultsVouchers = "CSAccountDefaultsVouchers";
    public final static String CSAccountDefaultsFavoriteAddresses = "CSAccountDefaultsFavoriteAddresses";
    public final static String CSAutoTracking = "CSAutoTracking";

    public final static String CSAccountDefaultsLastSelectedCar = "AccountDefaultsLastSelectedCar";

    public final static String CSDefaultCompanyID = "CSDefaultCompanyID";

    public final static String CSAutomaticDispatchStartTime = "CSAutomaticDispatchStartTime";
    public final static String CSAutomaticDispatchStopTime = "CSAutomaticDispatchStopTime";

    /**
     * The id is lowercased on both write and read, so stored ids compare without regard to case. A
     * missing file yields "".
     */
    public static String getDefaultCompanyID() {
        String res = readStringFromFile(CSDefaultCompanyID);
        if (res == null)
            res = "";

        res = res.toLowerCase();
        return res;
    }

    public static void setDefaultCompanyID(String str) {
        if (str == null)
            str = "";

        str = str.toLowerCase();
        writeStringToFile(str, CSDefaultCompanyID);
    }

    public static String readUserStringFromFile(String documentID) {
        // For example, a logged-in client with id 42 reads "CSAccountDefaultsVouchers-42". When
        // logged out, the bare key is used, and all logged-out sessions share it.
        String userHash = AccountManager.getInstance().isLogged() ? "-" + AccountManager.getInstance().client.id_client : "";

        try {
            InputStream inputStream = AppSettings.getDefaultContext().openFileInput(documentID + userHash);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer = new StringBuffer();
            String receiveString = "";

            // readLine strips line terminators, so the lines are joined: a file holding "a\nb"
            // reads back as "ab". JSON content is unaffected.
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuffer.append(receiveString);
            }

            inputStream.close();
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on a missing file or any read error, after the stack trace is printed.
        return null;
    }

    /**
     * Any failure, including a missing file or text that is not a JSON object, yields null.
     */
    public static JSONObject readUserJsonObjectFromFile(String documentID) {
        try {
            JSONObject jsonObject = new JSONObject(readUserStringFromFile(documentID));
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeUserJSONObjectToFile(JSONObject object, String documentID) {
        writeUserStringToFile(object.toString(), documentID);
    }

    public static void writeUserStringToFile(String string, String documentID) {
        String userHash = AccountManager.getInstance().isLogged() ? "-" + AccountManager.getInstance().client.id_client : "";

        // A null string deletes the user's file. Unlike writeStringToFile, this method writes
        // synchronously on the calling thread.
        if (string == null) {
            AppSettings.getDefaultContext().deleteFile(documentID + userHash);
        } else {
            try {
                FileOutputStream outputStream = AppSettings.getDefaultContext().openFileOutput(documentID + userHash, Context.MODE_PRIVATE);
                outputStream.write(string.getBytes());
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Credentials are serialized with Gson, Base64-encoded, and stored globally under
     * "userSessionCache", not per user. A null argument deletes the file.
     */
    public static void setSavedCredentials(LoginCredentials obj) {
        if (obj == null) {
            DefaultsManager.writeStringToFile(null, "userSessionCache");
        } else {
            Gson gson = new Gson();
            String str = gson.toJson(obj);
            str = Utilities.encodeBase64(str);
            DefaultsManager.writeStringToFile(str, "userSessionCache");
        }
    }

    public static LoginCredentials getSavedCredentials() {
        Gson gson = new Gson();
        String encoded = DefaultsManager.readStringFromFile("userSessionCache");

        if (encoded == null)
            return null;

        // Bad Base64 or JSON is reported as null, the same result as having nothing saved.
        try {
            String json = Utilities.decodeBase64(encoded);
            LoginCredentials creds = gson.fromJson(json, LoginCredentials.class);
            return creds;
        } catch (Exception e) {
            return null;
        }
    }

    public static void resetSavedUser() {
        writeStringToFile(null, "userSessionCache");
    }


    public static String readStringFromFile(String documentID) {
        return readStringFromFile(documentID, null);
    }

    /**
     * Returns def when no default context exists, when the file is missing, or on any read error.
     * The key is logged only on a successful read.
     */
    public static String readStringFromFile(String documentID, String def) {
        if (AppSettings.getDefaultContext() == null)
            return def;

        try {

            InputStream inputStream = AppSettings.getDefaultContext().openFileInput(documentID);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer = new StringBuffer();
            String receiveString = "";

            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuffer.append(receiveString);
            }

            inputStream.close();
            String result = stringBuffer.toString();
            Log.w("disk-read", documentID);
            return result;
        } catch (Exception e) {
        }

        return def;
    }

    public static void writeBoolToFile(boolean b, String documentID) {
        writeStringToFile(b ? "1" : "0", documentID);
    }

    public static boolean readBoolFromFile(String documentID) {
        return readBoolFromFile(documentID, false);
    }

    /**
     * Only "1" is true. Any other stored text, including "", is false, and def applies only when
     * the file is missing.
     */
    public static boolean readBoolFromFile(String documentID, boolean def) {
        String str = readStringFromFile(documentID);
        if (str == null)
            return def;

        return str.equals("1");
    }

    public static void writeStringToFile(String string, String documentID) {
        writeStringToFile(string, documentID, AppSettings.getDefaultContext());
    }

    public static void writeStringToFile(final String string, final String documentID, final Context ctx) {
        Log.w("disk-write", documentID);

        // Deletion on null happens immediately, but non-null content is written on an AsyncTask
        // background thread. A read right after this call can therefore still see the old file or
        // none, and write errors are only printed, never reported to the caller.
        if (string == null) {
            ctx.deleteFile(documentID);
        } else {

            AsyncTask.execute(() -> {
                try {
                    FileOutputStream outputStream = ctx.openFileOutput(documentID, Context.MODE_PRIVATE);

                    outputStream.write(string.getBytes());
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.w("disk-write-end", documentID);
            });

        }
    }

    /**
     * Unparseable data gives null. A car saved under a different company than the current client's
     * is also discarded, so it is not offered again.
     */
    public static CarType getLastSelectedCar() {
        CarType car;
        try {
            car = new Gson().fromJson(readUserStringFromFile(CSAccountDefaultsLastSelectedCar), CarType.class);
        } catch (Exception e) {
            return null;
        }

        // check if this car still belongs to the client's company
        if (car != null) {
            if (!car.id_company.equals(AccountManager.getInstance().client.id_company)) {
                car = null;
            }
        }

        return car;
    }

    public static void setLastSelectedCar(CarType someCar) {
        String statusString = null;

        try {
            // If serialization fails, statusString stays null and nothing is written, so the
            // previously saved car remains.
            statusString = new JSONObject(new Gson().toJson(someCar)).toString();
        } catch (Exception e) {
        }

        if (statusString != null) {
            writeUserStringToFile(statusString, CSAccountDefaultsLastSelectedCar);
        }
    }

    public static Language getLanguage() {
        Language l = null;
        try {
            // A parse failure is swallowed and the method returns null.
            l = new Gson().fromJson(readStringFromFile(CSApplicationLanguage), Language.class);
        } catch (Exception e) {
        }

        return l;
    }

    public static void setLanguage(Language l) {
        String statusString = null;

        try {
            statusString = new JSONObject(new Gson().toJson(l)).toString();
        } catch (Exception e) {
        }

        // Unlike the other setters, this writes even when statusString is null. A null language,
        // which serializes to "null" and fails as a JSONObject, or any failed conversion therefore
        // deletes the language file.
        writeStringToFile(statusString, CSApplicationLanguage);
    }

    public static PaymentMethod getDefaultPaymentMethod() {
        PaymentMethod setting = null;
        try {
            setting = new Gson().fromJson(readUserStringFromFile(CSAccountDefaultsPaymentMethod), PaymentMethod.class);
        } catch (Exception e) {
        }

        return setting;
    }

    public static void setDefaultPaymentMethod(PaymentMethod setting) {
        String statusString = null;

        try {
            statusString = new JSONObject(new Gson().toJson(setting)).toString();
        } catch (Exception e) {
        }

        if (statusString != null) {
            writeUserStringToFile(statusString, CSAccountDefaultsPaymentMethod);
        }
    }

    public static void setVouchers(ArrayList<Voucher> vouchers) {
        // A null or empty list is ignored, so this method cannot clear a stored list.
        if (vouchers == null || vouchers.size() <= 0)
            return;

        String statusString = Utilities.objectToJsonString(vouchers);
        writeUserStringToFile(statusString, CSAccountDefaultsVouchers);
    }

    public static ArrayList<Voucher> getVouchers() {
        ArrayList<Voucher> vouchers = null;

        String str = readUserStringFromFile(CSAccountDefaultsVouchers);
        // A missing file gives a new empty list, never null. Otherwise Gson parses the file with
        // the TypeToken, so the elements come back as Voucher objects.
        if (str != null) {

            Type listType = new TypeToken<ArrayList<Voucher>>(){}.getType();
            vouchers = new Gson().fromJson(str, listType);
        } else {
            vouchers = new ArrayList<>();
        }

        return vouchers;
    }

    public static void setFavoriteAddresses(List<FavoriteAddress> addresses) {
        // As with vouchers, an empty or null list leaves the stored addresses as they are.
        if (addresses == null || addresses.size() <= 0)
            return;

        String statusString = Utilities.objectToJsonString(addresses);
        writeUserStringToFile(statusString, CSAccountDefaultsFavoriteAddresses);
    }

    public static List<FavoriteAddress> getFavoriteAddresses() {
        List<FavoriteAddress> addresses = null;

        String str = readUserStringFromFile(CSAccountDefaultsFavoriteAddresses);
        // A missing file yields an empty ArrayList. Stored text is parsed as a list of
        // FavoriteAddress.
        if (str != null) {

            Type listType = new TypeToken<ArrayList<FavoriteAddress>>(){}.getType();
            addresses = new Gson().fromJson(str, listType);
        } else {
            addresses = new ArrayList<>();
        }

        return addresses;
    }
}
