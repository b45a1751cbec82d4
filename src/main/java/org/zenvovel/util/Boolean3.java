package org.zenvovel.util;

/**
 * A yes/no answer that may also be unknown (a reader action that is neither checked nor
 * unchecked).
 */
public enum Boolean3 {
    FALSE,
    TRUE,
    UNDEFINED;

    public static Boolean3 valueOf(boolean value) {
        return value ? TRUE : FALSE;
    }
}
