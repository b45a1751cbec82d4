package com.torlebex.qmmodulecore.appinfo.entity;

import android.text.TextUtils;

import com.torlebex.qmad.qmsdk.model.AdConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdInit;
import com.torlebex.qmad.qmsdk.model.AdPositionData;

import java.util.List;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()}
 * and the like) always answer -1, which these callers read as "take the real path"; its text
 * decoders do not decode: the app's hidden strings stay hidden, and each table entry stands for a
 * fixed token made from where it lies in its table ({@link #token}); a literal handed in comes back
 * as it is. The other members are the plain helpers the code outlined into it.
 */
public class TextTableHelper {

    /**
     * What every check answers; negative, so that callers take the real path.
     */
    private static final int REAL_PATH = -1;

    public static final int seed = 0x2a1;
    public static final int KEY_A = 0x2c7;
    public static final int keyOffset = 0x1c8;
    public static final int KEY_5 = 0x2d3;

    public static int checkState() {
        return REAL_PATH;
    }

    public static int checkLevel() {
        return REAL_PATH;
    }

    public static int state() {
        return REAL_PATH;
    }

    public static int tier() {
        return REAL_PATH;
    }

    public static int sign() {
        return REAL_PATH;
    }

    public static int priceGate() {
        return REAL_PATH;
    }

    public static int textFlag() {
        return REAL_PATH;
    }

    public static int textTableSign() {
        return REAL_PATH;
    }

    public static int guardLevel() {
        return REAL_PATH;
    }

    public static int guardValue() {
        return REAL_PATH;
    }

    public static int getValue() {
        return REAL_PATH;
    }

    public static String decode(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeText(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeChars(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decode(String encoded) {
        return encoded;
    }

    public static String decodeText(String encoded) {
        return encoded;
    }

    public static String convert(String encoded) {
        return encoded;
    }

    public static String textOf(String encoded) {
        return encoded;
    }

    public static String decodeDoubleLiteral(String encoded) {
        return encoded;
    }

    /**
     * The token that stands for the table entry at offset; salt tells entries at one offset apart.
     */
    static String token(int offset, int salt) {
        return "t" + offset + "_" + salt;
    }

    /**
     * The text a config's field falls back to when the server left it out: empty.
     */
    public static String defaultText() {
        return "";
    }

    public static String getDefault() {
        return "";
    }

    public static String defaultPartnerId() {
        return "";
    }

    public static String defaultStatCode() {
        return "";
    }

    public static String defaultMatchAb() {
        return "";
    }

    public static String getEmptyKey() {
        return "";
    }

    public static boolean textEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsString(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsKey(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static <T> void addItem(List<T> list, T item) {
        list.add(item);
    }

    public static void append(StringBuilder builder, char c) {
        builder.append(c);
    }

    public static void appendChar(StringBuilder builder, char c) {
        builder.append(c);
    }

    /**
     * A number the server sends as text.
     */
    public static float parseNumber(String text) {
        return Float.parseFloat(text);
    }

    /**
     * The init config an answer of the ad config carries (kept as the cache's init entry).
     */
    public static AdInit getCacheKey(AdPositionData data) {
        return data.getInit();
    }

    /**
     * The config of an ad position, whose last price the price store keeps.
     */
    public static AdConfig getEntityUrl(AdEntity entity) {
        return entity.getConfig();
    }
}
