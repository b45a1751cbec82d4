package com.torlebex.qmsdk.tools.encryption;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * Request signing and the server's packed values.
 */
public class Encryption {

    /**
     * The request signature: the MD5 of the joined parameters.
     */
    public static String sign(String text) {
        return MD5Util.string2MD5(text == null ? "" : text);
    }

    /**
     * Unpacks a value the server sends packed: Base64 of comma-separated fields. Returns null when
     * the value is empty or no such text.
     */
    public static String[] getDecodeData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            String text = new String(Base64Util.decode(data), StandardCharsets.UTF_8);
            if (text.length() == 0) {
                return null;
            }
            return text.split(",", -1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
