// Stand-in for the eu.amirs JSON reader: a small null-safe wrapper over org.json.
// A missing key, a wrong type or a JSON null reads as "", 0, false, 0.0 and count 0; nothing throws.
package eu.amirs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON {

    // A JSONObject, a JSONArray, a scalar (String, Number, Boolean), or null when empty.
    private Object value;

    /**
     * Reads source.toString(): text starting with '{' becomes an object, '[' an array, anything
     * else is kept as a scalar. Passing another JSON re-reads its text.
     */
    public JSON(Object source) {
        if (source == null || source == JSONObject.NULL) {
            return;
        }
        String text = source.toString();
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) {
                value = new JSONObject(trimmed);
                return;
            }
            if (trimmed.startsWith("[")) {
                value = new JSONArray(trimmed);
                return;
            }
        } catch (JSONException e) {
            // Not valid JSON: fall through and keep the text as a scalar.
        }
        value = text;
    }

    private JSON() {
    }

    private static JSON wrap(Object raw) {
        JSON json = new JSON();
        json.value = (raw == JSONObject.NULL) ? null : raw;
        return json;
    }

    public JSON key(String key) {
        if (value instanceof JSONObject && key != null) {
            return wrap(((JSONObject) value).opt(key));
        }
        return wrap(null);
    }

    public JSON index(int index) {
        if (value instanceof JSONArray) {
            return wrap(((JSONArray) value).opt(index));
        }
        return wrap(null);
    }

    /** Number of elements of an array; 0 for anything else. */
    public int count() {
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length();
        }
        return 0;
    }

    public String stringValue() {
        return value == null ? "" : value.toString();
    }

    public int intValue() {
        try {
            return Integer.valueOf(stringValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean booleanValue() {
        return stringValue().equals("true");
    }

    public Double doubleValue() {
        try {
            return Double.valueOf(stringValue());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    public String toString() {
        return stringValue();
    }
}
