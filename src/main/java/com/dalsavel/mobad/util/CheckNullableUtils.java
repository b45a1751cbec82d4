package com.dalsavel.mobad.util;

/**
 * The ad SDK's argument checks: a missing value, or a condition that does not hold, stops the
 * caller with the given message.
 */
public class CheckNullableUtils {

    public static <T> T checkNullable(T value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static void checkNullable(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
