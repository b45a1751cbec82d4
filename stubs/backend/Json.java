/*
 * Stands in for the app's backend (the hosts of the domain keys): JSON helpers of the replacement
 * server. Not part of the app.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

/**
 * A fluent JSON object and the few conversions the handlers share.
 */
final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final JsonObject object = new JsonObject();

    private Json() {
    }

    static Json obj() {
        return new Json();
    }

    /**
     * Strings, numbers, booleans, JSON elements, Json builders and collections of these; null
     * becomes JSON null.
     */
    Json put(String key, Object value) {
        object.add(key, element(value));
        return this;
    }

    JsonObject build() {
        return object;
    }

    static JsonElement element(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Json) {
            return ((Json) value).object;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) value) {
                array.add(element(item));
            }
            return array;
        }
        return GSON.toJsonTree(value);
    }

    static JsonArray array(Collection<?> items) {
        return (JsonArray) element(items);
    }

    /**
     * Parses text the app sent; null when it is empty or not JSON.
     */
    static JsonElement parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The member as text: strings as they are, numbers and booleans as their text, anything else
     * (missing, null, objects) as the fallback.
     */
    static String text(JsonObject object, String key, String fallback) {
        if (object == null) {
            return fallback;
        }
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return fallback;
        }
        return value.getAsString();
    }

    static long number(JsonObject object, String key, long fallback) {
        String value = text(object, key, null);
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
