/*
 * Converts an object to JSON text in two stages. resolveValue first passes it to the first
 * registered converter that supports its class and returns non-null. The result is then written as
 * a basic value, a list or a map. Null input gives null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class JsonSerializer {

    public static List<ResponseConverter> handlers = new ArrayList<ResponseConverter>();

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        object = resolveValue(object);
        // The converted value must be a basic type, a Collection or a Map; anything else throws
        // IllegalArgumentException.
        if (TypeUtils.isBasicType(object.getClass())) {
            return org.json.alipay.b.c(object.toString());
        } else if (Collection.class.isAssignableFrom(object.getClass())) {
            return new org.json.alipay.a_2((List) object).toString();
        } else if (Map.class.isAssignableFrom(object.getClass())) {
            return new org.json.alipay.b((Map) object).toString();
        } else {
            throw new IllegalArgumentException("Unsupported Class : " + object.getClass());
        }

    }

    public static Object resolveValue(Object entity) {
        if (entity == null) {
            return null;
        }
        // Converters are tried in list order; a null result lets the next one try, and if none
        // succeeds IllegalArgumentException is thrown.
        for (ResponseConverter converter : handlers) {
            if (converter.supports(entity.getClass())) {
                Object converted = converter.convert(entity);
                if (converted != null) {
                    return converted;
                }
            }
        }
        throw new IllegalArgumentException("Unsupported Class : " + entity.getClass());
    }

    static {
        // Registration order sets priority, so JsonBeanHandler is consulted only after the more
        // specific converters have declined.
        handlers.add(new JsonStringHandler());
        handlers.add(new JsonNumberHandler());
        handlers.add(new JsonBooleanHandler());
        handlers.add(new JsonArrayHandler());
        handlers.add(new JsonCollectionCodec());
        handlers.add(new JsonNullHandler());
        handlers.add(new JsonBeanHandler());
    }
}
