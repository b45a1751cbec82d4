/*
 * Decides whether any value counts as empty across strings, arrays, collections, maps and Android
 * sparse containers; isNotEmpty is its negation.
 */
package com.lorvelix.device;

import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class ObjectUtils {

    /**
     * A string is empty when blank or spelled "null" in any case, e.g. "Null" or "   "; a
     * non-empty string falls through the other checks to false.
     */
    public static boolean isEmpty2(Object value) {
        if (value == null) {
            return true;
        }

        if (value instanceof String) {
            if (value.toString().length() == 0 || value.toString().trim().length() == 0 ||
                    value.toString().toLowerCase().equals("null")) {
                return true;
            }
        }

        // Array.getLength handles primitive arrays too, so an empty int[] counts as empty.
        if (value.getClass().isArray() && Array.getLength(value) == 0) {
            return true;
        }

        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }

        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }

        if (value instanceof SparseArray && ((SparseArray<?>) value).size() == 0) {
            return true;
        }

        if (value instanceof SparseBooleanArray && ((SparseBooleanArray) value).size() == 0) {
            return true;
        }

        if (value instanceof SparseIntArray && ((SparseIntArray) value).size() == 0) {
            return true;
        }

        if (value instanceof SparseLongArray && ((SparseLongArray) value).size() == 0) {
            return true;
        }

        // The last check doubles as the default: any type not handled above, such as a number,
        // counts as non-empty.
        return value instanceof LongSparseArray && ((LongSparseArray<?>) value).size() == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty2(value);
    }
}
