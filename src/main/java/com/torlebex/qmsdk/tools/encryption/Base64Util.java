/*
 * Wraps the platform Base64 codec, with null input giving an empty string or an empty array.
 */
package com.torlebex.qmsdk.tools.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        // Malformed text throws IllegalArgumentException, which Encryption.getDecodeData catches.
        return Base64.decode(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
