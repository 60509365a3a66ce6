package driver.insoftdev.androidpassenger.serverQuery.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson type adapter for String fields of server models: the server sends some of them as numbers, booleans,
 * null or even as JSON objects/arrays (e.g. Booking.optional_details). Numbers and booleans become their text,
 * null stays null and objects/arrays become their JSON text.
 * Usage: new GsonBuilder().registerTypeAdapter(String.class, new StringConverter())
 */
public class StringConverter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                return null;
            case BOOLEAN:
                return Boolean.toString(in.nextBoolean());
            case NUMBER:
            case STRING:
                return in.nextString();
            case BEGIN_OBJECT:
            case BEGIN_ARRAY:
                JsonElement element = JsonParser.parseReader(in);
                return element.toString();
            default:
                in.skipValue();
                return null;
        }
    }
}
