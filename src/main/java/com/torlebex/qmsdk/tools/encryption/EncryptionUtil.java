/*
 * Offers three separate ways to scramble strings. encrypt Base64-encodes the text and swaps
 * characters through a fixed table. The Kaiser methods shift each character by one. strCode and
 * strDeCode XOR the data with the MD5 string of a key and Base64 the result. The int mode
 * constants pick Base64 flags in strCode and strDeCode, while encrypt passes one straight to
 * Base64 as a flag value.
 */
package com.torlebex.qmsdk.tools.encryption;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;

public class EncryptionUtil {
    /**
     * Only value 1 selects plain NO_WRAP Base64 in strCode and strDeCode; every other value
     * selects URL-safe, unwrapped, unpadded Base64.
     */
    private static final int BASE64_MODE_NO_WRAP = 1;
    private static final int BASE64_MODE_URL_COMBINATION = 2;
    private static final String HASH = "";


    public static String encrypt(@NonNull String content) {
        try {
            // Here the constant is an Android Base64 flag, and 2 means NO_WRAP, so the text keeps
            // the standard alphabet with '+', '/' and '=' padding before substitution.
            String key = Base64.encodeToString(content.getBytes(), BASE64_MODE_URL_COMBINATION);
            if (!TextUtils.isEmpty(key)) {
                char[] chars = key.toCharArray();
                StringBuilder encodeBuffer = new StringBuilder(key.length());
                for (char c : chars) {
                    encodeBuffer.append(replaceChar(c));
                }

                return encodeBuffer.toString();
            }
        } catch (Throwable e) {
        }

        // Reached when content encodes to an empty string, or after any Throwable, including a
        // null content, is swallowed by the empty catch.
        return "";
    }


    /**
     * 凯撒加密
     */
    public static String encryptKaiser(String content) {
        return encryptKaiser(content, true);
    }

    /**
     * 凯撒加密
     */
    public static String encryptKaiser(String content, boolean isOffset) {
        // With isOffset, digits rotate within 0-9; every other character, and digits when isOffset
        // is false, moves up one code unit. Example: "a9" gives "b0" with isOffset and "b:"
        // without. Null or empty input returns "".
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        char[] chars = content.toCharArray();
        StringBuilder buffer = new StringBuilder();
        for (char ch : chars) {
            if (isOffset && ch >= '0' && ch <= '9') {
                // The increment happens before the compare, so only '9' reaches ':' and wraps to
                // '0'.
                if (++ch == ':') {
                    ch = '0';
                }
                buffer.append(ch);
                continue;
            }
            buffer.append((char) (ch + 1));
        }

        return buffer.toString();
    }

    /**
     * 凯撒解密
     */
    private static String decryptKaiser(String content, boolean isOffset) {
        // Every character steps down one code unit, but with isOffset a '0' is first set to ':' so
        // it comes out as '9'; "b0" gives "a9". There is no empty check here, so content must not
        // be null.
        char[] chars = content.toCharArray();
        StringBuilder buffer = new StringBuilder();
        for (char ch : chars) {
            if (isOffset && ch >= '0' && ch <= '9') {
                if (ch == '0') {
                    ch = ':';
                }
                buffer.append((char) (ch - 1));
                continue;
            }
            buffer.append((char) (ch - 1));
        }

        return buffer.toString();
    }


    /**
     * Characters are tested in branch order and the first match wins; characters without a branch,
     * such as '=', come back unchanged.
     */
    private static char replaceChar(char s) {

        if(s == 'A'){
            return '9';
        } else if(s == 'b'){
            return 'B';
        } else if(s == 'P'){
            return '8';
        } else if(s == 'g'){
            return 'K';
        } else if(s == '/'){
            return 'X';
        } else if(s == 'L'){
            return 't';
        } else if(s == 'T'){
            return 'h';
        } else if(s == 'q'){
            return 'V';
        } else if(s == 'Z'){
            return 'p';
        } else if(s == '+'){
            return 'P';
        } else if(s == 'y'){
            return 'L';
        } else if(s == 'c'){
            return 'O';
        } else if(s == '7'){
            return 'b';
        } else if(s == 'v'){
            return 'D';
        } else if(s == '9'){
            return 'J';
        } else if(s == 'R'){
            return 'k';
        } else if(s == 'W'){
            return 'q';
        } else if(s == '1'){
            return 'U';
        } else if(s == 'l'){
            return '2';
        } else if(s == '2'){
            return 'l';
        } else if(s == 's'){
            return 'j';
        } else if(s == 'H'){
            return '_';
        } else if(s == 'G'){
            return 'y';
        } else if(s == 'f'){
            return '6';
        } else if(s == '3'){
            return 'E';
        } else if(s == 'E'){
            return '0';
        } else if(s == 'p'){
            return '1';
        } else if(s == 'r'){
            return 'v';
        } else if(s == 'j'){
            return 'T';
        } else if(s == 'w'){
            return 'w';
        } else if(s == 'h'){
            return 'x';
        } else if(s == 'n'){
            return 'S';
        } else if(s == 'a'){
            return 'm';
        } else if(s == 'o'){
            return 'Z';
        } else if(s == '0'){
            return 'M';
        } else if(s == 'i'){
            return '5';
        } else if(s == 'I'){
            return 'H';
        } else if(s == 'Y'){
            return '4';
        } else if(s == 'd'){
            return 'u';
        } else if(s == '8'){
            return 'd';
        } else if(s == 'Q'){
            return 'F';
        } else if(s == 't'){
            return 'Q';
        } else if(s == 'V'){
            return 'R';
        } else if(s == 'B'){
            return 's';
        } else if(s == 'm'){
            return 'z';
        } else if(s == 'U'){
            return 'f';
        } else if(s == '6'){
            return 'W';
        } else if(s == 'C'){
            return 'a';
        } else if(s == 'O'){
            return 'A';
        } else if(s == 'F'){
            return 'o';
        } else if(s == '5'){
            return 'Y';
        } else if(s == 'J'){
            return 'G';
        } else if(s == 'N'){
            return 'N';
        } else if(s == 'u'){
            return '7';
        } else if(s == '4'){
            return 'r';
        } else if(s == 'x'){
            return 'n';
        } else if(s == 'K'){
            return 'i';
        } else if(s == 'D'){
            return 'I';
        } else if(s == 'M'){
            return 'g';
        } else if(s == 'e'){
            return 'c';
        } else if(s == 'S'){
            return '3';
        } else if(s == 'k'){
            return '-';
        } else if(s == 'z'){
            return 'e';
        } else if(s == 'X'){
            return 'C';
        } else {
            return s;
        }

    }

    /**
     * 1.对密钥取MD5
     * 2.使用MD5结果对原始内容进行异或
     * 3.将异或结果进行base64编码
     *
     * @param str 待编码数据
     */
    public static String strCode(String str) {

        // Uses the class HASH key with URL-safe unpadded Base64; only strDeCode(String) reads this
        // output.
        return strCode(HASH, str, BASE64_MODE_URL_COMBINATION);
    }

    /**
     * 1.对密钥取MD5
     * 2.使用MD5结果对原始内容进行异或
     * 3.将异或结果进行base64编码
     *
     * @param key 异或密钥
     * @param str 待编码数据
     */
    public static String strCode(String key, String str) {

        // Standard unwrapped Base64, to be read back by strDeCode(key, str).
        return strCode(key, str, BASE64_MODE_NO_WRAP);
    }

    /**
     * 编码
     *
     * @param key  异或密钥
     * @param str  待编码数据
     * @param mode 编码模式
     */
    private static String strCode(String key, String str, int mode) {
        // The MD5 string of the key is what gets cycled over the data; the cast keeps only the low
        // 8 bits of each char XOR byte.
        key = MD5Util.string2MD5(key);
        char[] code = key.toCharArray();
        byte[] data = str.getBytes();
        byte[] dataEncrypt = new byte[data.length];
        int codeLen = code.length;
        int strLen = data.length;

        // Each byte uses the key char at i % codeLen, so the key repeats along the data; with a
        // 4-char key, byte 5 uses code[1]. XOR undoes itself, so strDeCode with the same key and
        // mode restores the bytes.
        for (int i = 0; i < strLen; i++) {
            int j = i % codeLen;
            dataEncrypt[i] = (byte) (code[j] ^ data[i]);
        }
        try {
            if (mode == 1) {
                return new String(Base64.encode(dataEncrypt, Base64.NO_WRAP), "utf-8");
            } else {
                return new String(Base64.encode(dataEncrypt, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param str 待解码字符串
     */
    public static String strDeCode(String str) {

        // Pairs with strCode(String): same key and URL-safe mode.
        return strDeCode(HASH, str, BASE64_MODE_URL_COMBINATION);
    }

    /**
     * 解码
     *
     * @param key  异或密钥
     * @param str  待解码字符串
     */
    public static String strDeCode(String key, String str) {

        return strDeCode(key, str, BASE64_MODE_NO_WRAP);
    }


    /**
     * @param key  异或密钥
     * @param str  待解码字符串
     * @param mode 解码模式
     */
    private static String strDeCode(String key, String str, int mode) {
        // Reverses strCode by decoding Base64 first and then applying the same cyclic XOR with the
        // key's MD5 string; mode must match the one used when encoding.
        key = MD5Util.string2MD5(key);
        byte[] data;
        if (mode == 1) {
            data = Base64.decode(str, Base64.NO_WRAP);
        } else {
            data = Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        char[] code = key.toCharArray();
        int codeLen = code.length;
        int strLen = data.length;
        byte[] dataEncrypt = new byte[data.length];
        for (int i = 0; i < strLen; i++) {
            int j = i % codeLen;
            dataEncrypt[i] = (byte) (code[j] ^ data[i]);
        }
        try {
            // The bytes are read as UTF-8, while strCode took them from the platform default
            // charset, so text round-trips when that default is UTF-8.
            return new String(dataEncrypt, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
