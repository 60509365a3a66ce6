/*
 * One tutorial page's text, image and colors; the static helper turns a page list into an
 * identifier string.
 */
package driver.insoftdev.androidpassenger.model;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.ArrayList;

public class TutorialPage {

    public String title;
    public String message;
    public String image;
    public String backgroundColor;
    public String textColor;

    /**
     * Returns the Base64 of the list's trimmed Gson JSON, so identical content gives the same
     * identifier and any changed field changes it. A null list yields "".
     */
    public static String getUniqueIdentifier(ArrayList<TutorialPage> pages) {
        if (pages == null) {
            return "";
        } else {

            final Gson gson = CustomGson.get();
            String json = gson.toJson(pages).trim();

            return Utilities.encodeBase64(json);
        }
    }
}
