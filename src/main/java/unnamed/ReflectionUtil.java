/*
 * Reads and writes fields and calls methods through reflection, using setAccessible to bypass
 * access checks. Each operation has a throwing form, a "Safe" form that prints the stack trace and
 * returns null, and forms that take a class name and resolve it with Class.forName first. Lookups
 * use the getDeclared methods, so they find only members declared on the given class itself, not
 * inherited ones.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtil {
    public static Object getField(Class clazz, Object object, String fieldName) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        // A null object works only for static fields; for an instance field the call throws.
        return field.get(object);
    }

    /**
     * Null is returned both on failure and when the field really holds null, so the two cases look
     * the same to the caller.
     */
    public static Object getFieldSafe(Class clazz, Object object, String fieldName) {
        try {
            return getField(clazz, object, fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An unknown class name is caught here, and field failures are caught inside getFieldSafe, so
     * no exception escapes this method.
     */
    public static Object getFieldSafeByName(String clazz, Object object, String fieldName) {
        try {
            return getFieldSafe(Class.forName(clazz), object, fieldName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeMethod(Class clazz, Object object, String methodName, Class[] argTypes, Object... args) throws Exception {
        Method method = clazz.getDeclaredMethod(methodName, argTypes);
        method.setAccessible(true);
        // An exception thrown by the target method arrives wrapped in an
        // InvocationTargetException.
        return method.invoke(object, args);
    }

    /**
     * Parameter types come from each argument's runtime class, so a method declared with a
     * primitive or supertype parameter is not found: an Integer argument misses foo(int). A null
     * element in args throws a NullPointerException.
     */
    public static Object invokeMethodInferTypes(Class clazz, Object object, String methodName, Object... args) throws Exception {
        Class[] argTypes = null;
        // When args itself is null, argTypes stays null, and getDeclaredMethod treats that as a
        // lookup for a method with no parameters.
        if (args != null) {
            argTypes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                argTypes[i] = args[i].getClass();
            }
        }
        Method method = clazz.getDeclaredMethod(methodName, argTypes);
        method.setAccessible(true);
        return method.invoke(object, args);
    }

    public static Object invokeMethodSafe(Class clazz, Object object, String methodName, Class[] argTypes, Object... args) {
        try {
            return invokeMethod(clazz, object, methodName, argTypes, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeMethodSafeByName(String clazz, Object object, String methodName, Class[] argTypes, Object... args) {
        try {
            return invokeMethodSafe(Class.forName(clazz), object, methodName, argTypes, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setField(Class clazz, Object object, String fieldName, Object value) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(object, value);
    }

    /**
     * Failures are printed and swallowed, so the caller gets no sign that the write did not
     * happen.
     */
    public static void setFieldSafe(Class clazz, Object object, String fieldName, Object value) {
        try {
            setField(clazz, object, fieldName, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFieldSafeByName(String clazz, Object object, String fieldName, Object value) {
        try {
            setFieldSafe(Class.forName(clazz), object, fieldName, value);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the SafeByName forms, these throw, including ClassNotFoundException for an unknown
     * class name.
     */
    public static Object getFieldByName(String clazz, Object object, String fieldName) throws Exception {
        return getField(Class.forName(clazz), object, fieldName);
    }

    public static Object invokeMethodByName(String clazz, Object object, String methodName, Class[] argTypes, Object... args) throws Exception {
        return invokeMethod(Class.forName(clazz), object, methodName, argTypes, args);
    }

    public static Object invokeMethodInferByName(String clazz, Object object, String methodName, Object... args) throws Exception {
        return invokeMethodInferTypes(Class.forName(clazz), object, methodName, args);
    }

    public static void setFieldByName(String clazz, Object object, String fieldName, Object value) throws Exception {
        setField(Class.forName(clazz), object, fieldName, value);
    }
}
