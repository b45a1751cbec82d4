package com.dalsavel.reader.widget.navigation;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Map;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()},
 * {@code guard()} and the like) always answer -1, which every caller of this class reads as "take
 * the real path" (the other branch decodes junk or hands back null); its text decoders do not
 * decode: the app's hidden strings stay hidden, and each table entry stands for a fixed token made
 * from where it lies in its table ({@link #token}); a literal handed in comes back as it is. The
 * other members are the plain helpers the code outlined into it.
 */
public class StringBuilderHelper {

    /**
     * What every check answers; negative, so that callers take the real path.
     */
    private static final int REAL_PATH = -1;

    public static final int seed = 0x1c3;
    public static final int KEY = 0x1d3;
    public static final int KEY_1 = 0x1e5;

    public static int state() {
        return REAL_PATH;
    }

    public static int stateFlag() {
        return REAL_PATH;
    }

    public static int checkState() {
        return REAL_PATH;
    }

    public static int guard() {
        return REAL_PATH;
    }

    public static int guardLevel() {
        return REAL_PATH;
    }

    public static int guardValue() {
        return REAL_PATH;
    }

    public static int sourceGate() {
        return REAL_PATH;
    }

    public static int sign() {
        return REAL_PATH;
    }

    public static int group() {
        return REAL_PATH;
    }

    public static int getFlag() {
        return REAL_PATH;
    }

    public static String decode(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeShorts(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeChars(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeIntKey(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String buildText(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decode(String encoded) {
        return encoded;
    }

    public static String decodeText(String encoded) {
        return encoded;
    }

    public static String buildText(String encoded) {
        return encoded;
    }

    public static String convert(String encoded) {
        return encoded;
    }

    public static String stringOf(String encoded) {
        return encoded;
    }

    /**
     * The token that stands for the table entry at offset; salt tells entries at one offset apart.
     */
    static String token(int offset, int salt) {
        return "t" + offset + "_" + salt;
    }

    public static StringBuilder append(StringBuilder builder, int value) {
        return builder.append(value);
    }

    public static StringBuilder appendInt(StringBuilder builder, int value) {
        return builder.append(value);
    }

    public static <K, V> V putPrice(Map<K, V> map, K key, V value) {
        return map.put(key, value);
    }

    public static int hashOf(Object[] values) {
        return Arrays.hashCode(values);
    }

    public static String substring(String text, int start, int end) {
        return text.substring(start, end);
    }

    public static boolean equalsString(String first, String second) {
        return TextUtils.equals(first, second);
    }
}
