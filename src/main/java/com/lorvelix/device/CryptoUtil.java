package com.lorvelix.device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption and signing of statistics uploads with the app key. encrypt: AES/CBC/PKCS5Padding
 * with the key's MD5 as AES key and its first 16 characters' bytes as IV, Base64 (no wrap).
 * sign: HMAC-SHA256 of the text with the app key, in lower-case hex. A null key counts as "".
 */
public class CryptoUtil {

    public static String encrypt(String appKey, String text) {
        if (text == null) {
            return null;
        }
        try {
            String key = appKey == null ? "" : appKey;
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            byte[] keyText = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(keyText, 0, iv, 0, Math.min(16, keyText.length));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String sign(String appKey, String text) {
        if (text == null) {
            return null;
        }
        try {
            String key = appKey == null ? "" : appKey;
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA256"));
            byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
