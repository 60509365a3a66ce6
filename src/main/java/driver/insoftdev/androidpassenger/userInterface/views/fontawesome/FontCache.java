package driver.insoftdev.androidpassenger.userInterface.views.fontawesome;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Cache of the typefaces loaded from the app's assets (the FontAwesome fonts), so each font file is read once.
 */
public class FontCache {

    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    /**
     * @param context Context whose assets hold the font.
     * @param name File name of the font in the assets folder, e.g. "fa-solid-900.ttf".
     * @return The typeface, or null when the font cannot be loaded.
     */
    public static synchronized Typeface get(Context context, String name) {
        Typeface typeface = fontCache.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                Log.e("FontCache", "Cannot load font " + name, e);
                return null;
            }
            fontCache.put(name, typeface);
        }
        return typeface;
    }
}
