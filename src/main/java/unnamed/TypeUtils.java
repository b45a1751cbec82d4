/*
 * Reflection helpers: one reduces a Type to its raw Class, and the other tells whether a class is
 * a primitive, a primitive wrapper, String or Void.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {
    // 获取类型的原始类型
    public static Class<?> getRawClass(Type type) {
        Type tmp = type;
        // Unwraps parameterized types until a Class appears: for List<String>, the first pass gets
        // List.class and the second pass returns it.
        while (true) {
            if (tmp instanceof Class<?>) {
                return (Class<?>) tmp;
            } else if (tmp instanceof ParameterizedType) {
                tmp = ((ParameterizedType) tmp).getRawType();
            } else {
                // Any other Type, such as a type variable, wildcard or generic array type, ends
                // here, and so does a null argument, since instanceof fails for null.
                throw new IllegalArgumentException("TODO");
            }
        }
    }

    /**
     * Return true if the provided class is a primitive type, a primitive wrapper, String or Void, false otherwise.
     */
    public static boolean isBasicType(Class<?> clazz) {
        // 1. primitive type
        if (clazz.isPrimitive()) {
            // Covers int.class, void.class and the other primitive Class objects; a null argument
            // throws NullPointerException at isPrimitive.
            return true;
        }
        // 2. significant classes
        if (clazz.equals(String.class)) {
            return true;
        } else if (clazz.equals(Integer.class)) {
            return true;
        } else if (clazz.equals(Long.class)) {
            return true;
        } else if (clazz.equals(Double.class)) {
            return true;
        } else if (clazz.equals(Float.class)) {
            return true;
        } else if (clazz.equals(Boolean.class)) {
            return true;
        } else if (clazz.equals(Short.class)) {
            return true;
        } else if (clazz.equals(Character.class)) {
            return true;
        } else if (clazz.equals(Byte.class)) {
            return true;
        } else if (clazz.equals(Void.class)) {
            return true;
        }
        return false;
    }
}
