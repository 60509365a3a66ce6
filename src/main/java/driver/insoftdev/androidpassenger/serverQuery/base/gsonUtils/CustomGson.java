package driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import driver.insoftdev.androidpassenger.serverQuery.base.StringConverter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson and org.json helpers tolerant to the way the server fills its models:
 * strings sent as numbers/objects, numbers sent as strings or "", booleans sent as 0/1 and JSON nulls.
 */
public class CustomGson {

    private static Gson gson;

    /**
     * @return Gson - a Gson that reads String fields from any JSON value and numbers/booleans from strings,
     * with empty strings read as null
     */
    public static Gson get() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(String.class, new StringConverter())
                    .registerTypeAdapter(Integer.class, new LenientNumberAdapter(NumberType.INTEGER))
                    .registerTypeAdapter(int.class, new LenientNumberAdapter(NumberType.INTEGER))
                    .registerTypeAdapter(Long.class, new LenientNumberAdapter(NumberType.LONG))
                    .registerTypeAdapter(long.class, new LenientNumberAdapter(NumberType.LONG))
                    .registerTypeAdapter(Double.class, new LenientNumberAdapter(NumberType.DOUBLE))
                    .registerTypeAdapter(double.class, new LenientNumberAdapter(NumberType.DOUBLE))
                    .registerTypeAdapter(Float.class, new LenientNumberAdapter(NumberType.FLOAT))
                    .registerTypeAdapter(float.class, new LenientNumberAdapter(NumberType.FLOAT))
                    .registerTypeAdapter(Boolean.class, new LenientBooleanAdapter())
                    .registerTypeAdapter(boolean.class, new LenientBooleanAdapter())
                    .create();
        }
        return gson;
    }

    /**
     * @return String - the value for the key as a string, null if the object or the key is missing or the value is JSON null
     */
    public static String optString(JSONObject object, String key) {
        return optString(object, key, null);
    }

    /**
     * @return String - the value for the key as a string, defaultValue if the object or the key is missing or the value is JSON null
     */
    public static String optString(JSONObject object, String key, String defaultValue) {
        if (object == null || key == null)
            return defaultValue;

        Object value = object.opt(key);
        if (value == null || value == JSONObject.NULL)
            return defaultValue;

        return value.toString();
    }

    /**
     * @return String - the value for the key as a string, null if the value is JSON null
     * @throws JSONException if the object or the key is missing
     */
    public static String getString(JSONObject object, String key) throws JSONException {
        if (object == null)
            throw new JSONException("No object for " + key);

        Object value = object.get(key);
        if (value == JSONObject.NULL)
            return null;

        return value.toString();
    }

    public static void safePut(JSONObject object, String key, String value) {
        safePutObject(object, key, value);
    }

    public static void safePut(JSONObject object, String key, Integer value) {
        safePutObject(object, key, value);
    }

    public static void safePut(JSONObject object, String key, Double value) {
        safePutObject(object, key, value);
    }

    /**
     * Puts the value, or JSON null when the value is null (JSONObject.put would remove the key)
     */
    private static void safePutObject(JSONObject object, String key, Object value) {
        if (object == null || key == null)
            return;

        try {
            object.put(key, value != null ? value : JSONObject.NULL);
        } catch (JSONException ignored) {
            // only non finite doubles end here; we send them as null
            try {
                object.put(key, JSONObject.NULL);
            } catch (JSONException ignore) {
            }
        }
    }

    ////
    ////  Adapters
    ////

    private enum NumberType {INTEGER, LONG, DOUBLE, FLOAT}

    private static class LenientNumberAdapter extends TypeAdapter<Number> {
        private final NumberType type;

        LenientNumberAdapter(NumberType type) {
            this.type = type;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BOOLEAN) {
                return convert(in.nextBoolean() ? 1 : 0);
            }
            if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
                in.skipValue();
                return null;
            }

            String text = in.nextString().trim();
            if (text.equals("") || text.equalsIgnoreCase("null"))
                return null;

            try {
                switch (type) {
                    case INTEGER:
                        return Integer.parseInt(text);
                    case LONG:
                        return Long.parseLong(text);
                    case FLOAT:
                        return Float.parseFloat(text);
                    default:
                        return Double.parseDouble(text);
                }
            } catch (NumberFormatException e) {
                try {
                    return convert(Double.parseDouble(text));
                } catch (NumberFormatException ex) {
                    return null;
                }
            }
        }

        private Number convert(double value) {
            switch (type) {
                case INTEGER:
                    return (int) value;
                case LONG:
                    return (long) value;
                case FLOAT:
                    return (float) value;
                default:
                    return value;
            }
        }
    }

    private static class LenientBooleanAdapter extends TypeAdapter<Boolean> {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case NULL:
                    in.nextNull();
                    return null;
                case BOOLEAN:
                    return in.nextBoolean();
                case NUMBER:
                    return in.nextDouble() != 0;
                case STRING:
                    String text = in.nextString().trim();
                    if (text.equals(""))
                        return null;
                    return text.equalsIgnoreCase("true") || text.equals("1");
                default:
                    in.skipValue();
                    return null;
            }
        }
    }
}
