package com.dalsavel.mobad.util.encryption;

/**
 * The ad server's encrypted answers (the "cheat" field): the server encrypts them with a key the
 * app does not hold here, so an encrypted answer is not read; the caller takes that as a failed
 * decryption. The backend replacement sends its answers in the clear, without a "cheat" field.
 */
public class AntiFraudUtils {

    public static <T> T decodeToModel(String cheat, Class<T> modelClass) {
        return null;
    }
}
