/*
 * Static helpers used elsewhere in the package: null-safe casting, Base64 decoding, random ids,
 * merging JSON objects without overwriting, closing quietly, checking intent resolution and
 * testing for emptiness. The private constructor blocks instantiation.
 */
package lib.android.paypal.com.magnessdk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Base64;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import lib.android.paypal.com.magnessdk.log.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkUtils {
    private SdkUtils() {
    }

    static <T> T castOrNull(Object value, Class<T> type) {
        // Returns null instead of throwing when value is null or is not an instance of type or one
        // of its subtypes.
        return value != null && type.isAssignableFrom(value.getClass()) ? type.cast(value) : null;
    }

    static String decodeBase64(String encoded) throws UnsupportedEncodingException {
        // Flag 2 is Android's Base64.NO_WRAP. The decoded bytes are read as UTF-8.
        return new String(Base64.decode(encoded, 2), "UTF-8");
    }

    static String randomId(boolean withDashes) {
        if (withDashes) {
            return UUID.randomUUID().toString();
        }

        // Turns a 36-character UUID string into 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    static JSONObject mergeMissing(JSONObject target, JSONObject source) {
        Iterator keys = source.keys();

        while(keys.hasNext()) {
            String key = (String)keys.next();
            // Keys already in target keep target's values. Target is changed in place and
            // returned.
            if (!target.has(key)) {
                try {
                    target.put(key, source.opt(key));
                } catch (JSONException e) {
                    // A failed put is logged and that key is skipped; the remaining keys are still
                    // merged.
                    SdkLogger.log(SdkUtils.class, 3, e);
                }
            }
        }

        return target;
    }

    public static void closeQuietly(Class<?> clazz, Closeable closeable) {
        // A null closeable does nothing, and an IOException from close is logged, not rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                SdkLogger.log(clazz.getClass(), 3, e);
            }
        }
    }

    static boolean canResolveIntent(PackageManager packageManager, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT. The
        // method returns true if at least one matches.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities != null && activities.size() > 0;
    }

    // Values of any type other than String, Long or Integer count as empty.
    static boolean isEmpty(Object value) throws NoSuchFieldException {
        if (value == null) {
            return true;
        } else if (value instanceof String) {
            String text = (String)value;
            return text.isEmpty();
        } else if (value instanceof Long) {
            return (Long)value == 0L;
        } else {
            return value instanceof Integer ? (Integer)value == 0 : true;
        }
    }
}
