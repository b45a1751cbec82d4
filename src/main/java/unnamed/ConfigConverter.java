package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns the text of a remote config value into the type a config listener asks for.
 */
public class ConfigConverter {
    private static final Gson GSON = new Gson();

    /**
     * The class of a type: the type itself for a class, the raw class of a parameterized type,
     * an Object[] for a generic array; null for null or anything else.
     */
    public static Class<?> toRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            Type raw = ((ParameterizedType) type).getRawType();
            return raw instanceof Class ? (Class<?>) raw : null;
        }
        if (type instanceof GenericArrayType) {
            return Object[].class;
        }
        return null;
    }

    /**
     * Strings stay as they are; numbers and booleans are parsed; any other type is read as JSON.
     * A null value, or one that doesn't fit the type, gives null.
     */
    public static Object convert(String value, Class<?> rawType) {
        if (value == null || rawType == null) {
            return null;
        }
        try {
            if (rawType == String.class || rawType == CharSequence.class || rawType == Object.class) {
                return value;
            }
            String text = value.trim();
            if (rawType == Integer.class || rawType == int.class) {
                return Integer.valueOf(text);
            }
            if (rawType == Long.class || rawType == long.class) {
                return Long.valueOf(text);
            }
            if (rawType == Float.class || rawType == float.class) {
                return Float.valueOf(text);
            }
            if (rawType == Double.class || rawType == double.class) {
                return Double.valueOf(text);
            }
            if (rawType == Boolean.class || rawType == boolean.class) {
                return Boolean.parseBoolean(text);
            }
            return GSON.fromJson(value, rawType);
        } catch (Exception e) {
            return null;
        }
    }
}
