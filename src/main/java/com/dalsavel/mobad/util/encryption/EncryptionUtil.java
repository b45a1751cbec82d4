package com.dalsavel.mobad.util.encryption;

/**
 * The ad SDK's encryption of what it sends (its token header, its event reports): the app's own
 * scheme ({@link com.torlebex.qmsdk.tools.encryption.EncryptionUtil}).
 */
public class EncryptionUtil {

    public static String encrypt(String content) {
        return com.torlebex.qmsdk.tools.encryption.EncryptionUtil.encrypt(content);
    }

    /**
     * The event reports' form of {@link #encrypt(String)}; the scheme is the same for them.
     */
    public static String encrypt(String content, boolean report) {
        return encrypt(content);
    }
}
