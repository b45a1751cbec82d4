/*
 * Hashes text to a lower-case hex MD5 string; Encryption.sign feeds it the joined request
 * parameters.
 */
package com.torlebex.qmsdk.tools.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; null gives "".
     */
    public static String string2MD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first; masking with 0xf drops the
                // sign extension, so byte 0xAB (-85) gives -6 & 0xf = 10 and then 11, which is
                // "ab".
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
