/*
 * Decrypts strings and encrypts or decrypts whole files with AES. Both string methods take Base64
 * text whose first 16 decoded bytes are the CBC IV and whose remaining bytes are the ciphertext.
 * They differ in Base64 flags, padding handling and where the key comes from. The file methods
 * Base64-decode a key through Base64Util, wrap it with toKey and stream the file through a cipher
 * in CACHE_SIZE chunks.
 */
package com.torlebex.qmsdk.tools.encryption;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static final String ALGORITHM = "AES";
    private static final String DECRYPT_CHAPTER_KEY = "";
    private static final int CACHE_SIZE = 1024;  // 加密的缓冲区大小

    /**
     * The key string's bytes in the platform charset become the AES key directly, so there must be
     * 16, 24 or 32 of them or init throws. Example: a 48-byte decoded message gives a 16-byte IV
     * and two ciphertext blocks; a message under 16 bytes makes the IV spec throw.
     */
    public static String decryptAES(String message, String key) throws Exception {
        byte[] messageByte = Base64.decode(message.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        byte[] keyByte = key.getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyByte, ALGORITHM);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(messageByte, 0, 16);
        byte[] encodeByte = Arrays.copyOfRange(messageByte, 16, messageByte.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] decodeByte = cipher.doFinal(encodeByte);
        return new String(decodeByte, "UTF-8");
    }

    /**
     * Any failure is printed and turned into null, so callers check for null instead of catching.
     * The key comes from the class constant, not a parameter.
     */
    public static String decryptChapter(String cipherText) throws Exception {
        try {
            byte[] encodeByte = Base64.decode(cipherText.getBytes("UTF-8"), Base64.DEFAULT);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(encodeByte, 0, 16);
            byte[] realEncodeByte = Arrays.copyOfRange(encodeByte, 16, encodeByte.length);
            // NoPadding means the bytes after the IV must be a multiple of 16, and any padding the
            // sender added stays in the returned text, which is decoded with the platform default
            // charset.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(DECRYPT_CHAPTER_KEY.getBytes(), ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] decodeByte = cipher.doFinal(realEncodeByte);
            return new String(decodeByte);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Wraps raw bytes without checking their length; a bad length only surfaces when a cipher is
     * initialised with the key.
     */
    private static Key toKey(byte[] key) throws Exception {
        SecretKey secretKey = new SecretKeySpec(key, ALGORITHM);
        return secretKey;
    }

    /**
     * Returns without writing when the source is missing or not a regular file. The plain "AES"
     * transformation uses the provider's default mode and padding and stores no IV, so only
     * decryptFile with the same key reverses it.
     */
    public static void encryptFile(String key, String srcFilePath, String desFilePath)
            throws Exception {

        File srcFile = new File(srcFilePath);
        File desFile = new File(desFilePath);
        if (!srcFile.exists() || !srcFile.isFile()) {
            return;
        }
        if (!desFile.getParentFile().exists()) {
            desFile.getParentFile().mkdirs();
        }
        desFile.createNewFile();
        InputStream in = new FileInputStream(srcFile);
        OutputStream out = new FileOutputStream(desFile);
        byte[] keyByte = Base64Util.decode(key);
        // key
        Key k = toKey(keyByte);
        SecretKeySpec secretKeySpec = new SecretKeySpec(k.getEncoded(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        CipherInputStream cin = new CipherInputStream(in, cipher);
        byte[] cache = new byte[CACHE_SIZE];
        int nRead = 0;
        // Encryption happens on the read side: each read yields ciphertext, and -1 comes only
        // after the final padded block has been delivered, so the loop writes everything.
        while ((nRead = cin.read(cache)) != -1) {
            out.write(cache, 0, nRead);
            out.flush();
        }
        out.close();
        cin.close();
        in.close();
    }

    public static void decryptFile(String key, String srcFilePath, String desFilePath)
            throws Exception {

        File srcFile = new File(srcFilePath);
        File desFile = new File(desFilePath);
        if (!srcFile.exists() || !srcFile.isFile()) {
            return;
        }
        if (!desFile.getParentFile().exists()) {
            desFile.getParentFile().mkdirs();
        }
        desFile.createNewFile();
        FileInputStream fis = new FileInputStream(srcFile);
        FileOutputStream fos = new FileOutputStream(desFile);
        byte[] keyByte = Base64Util.decode(key);
        // key
        Key k = toKey(keyByte);
        SecretKeySpec theKey = new SecretKeySpec(k.getEncoded(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);

        cipher.init(Cipher.DECRYPT_MODE, theKey);
        // Here decryption happens on the write side instead, so the final block and its padding
        // are only handled when cos is closed.
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        byte[] bytes = new byte[CACHE_SIZE];
        int c;
        while ((c = fis.read(bytes)) != -1) {
            cos.write(bytes, 0, c);
            cos.flush();
        }
        // Closing cos finishes the cipher, writes the last block and also closes fos, so this must
        // run before the output is complete.
        cos.close();
        fos.close();
        fis.close();
    }
}
