// Stand-in for the maker's native encryption library (libkmencryption), which no registry serves.
// The content the app reads comes from the local backend replacement unencrypted, so decrypt hands
// the text back as it is; it decrypts nothing.
package com.km.encryption.api;

public class Security {

    public static String decrypt(String key, String text) {
        return text == null ? "" : text;
    }
}
