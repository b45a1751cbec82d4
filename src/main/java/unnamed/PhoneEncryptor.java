package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.tools.encryption.EncryptCallback;

/**
 * Encrypts phone numbers before they are sent (StringEncryptor); the callback gets them in the
 * order given.
 */
public class PhoneEncryptor extends StringEncryptor {

    public static void encrypt(@NonNull String[] phones, @NonNull EncryptCallback callback) {
        encryptAll(phones, callback);
    }

    public static void encryptPhones(@NonNull String[] phones, @NonNull EncryptCallback callback) {
        encryptAll(phones, callback);
    }
}
