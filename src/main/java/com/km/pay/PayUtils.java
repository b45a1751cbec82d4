package com.km.pay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads the order the server hands over for payment: its JSON, sent in Base64.
 */
public class PayUtils {

    /**
     * The order's JSON; text that is not Base64 throws IllegalArgumentException.
     */
    public static String strDeCode(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
