package com.torlebex.qmreader.reader.model;

import com.torlebex.qmad.qmsdk.model.AdBaseResponse;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.ApiInfo;
import com.torlebex.qmad.qmsdk.model.Params;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()}
 * and the like) always answer 1, which these callers read as "take the real path"; its text
 * decoders do not decode: the app's hidden strings stay hidden, and each table entry stands for a
 * fixed token made from where it lies in its table ({@link #token}); a literal handed in comes back
 * as it is. The other members are the plain helpers the code outlined into it.
 */
public class ReaderOptions {

    /**
     * What every check answers; positive, so that callers take the real path.
     */
    private static final int REAL_PATH = 1;

    public static final int seed = 0x2a1;
    public static final int KEY = 0x1f3;
    public static final int keyOffset = 0x1c8;

    public static int checkState() {
        return REAL_PATH;
    }

    public static int checkLevel() {
        return REAL_PATH;
    }

    public static int state() {
        return REAL_PATH;
    }

    public static int stateFlag() {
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

    public static int flag() {
        return REAL_PATH;
    }

    public static int getValue() {
        return REAL_PATH;
    }

    public static int optionSign() {
        return REAL_PATH;
    }

    public static int optionGate() {
        return REAL_PATH;
    }

    public static int readerOptionFlag() {
        return REAL_PATH;
    }

    public static String decode(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeText(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeString(short[] table, int offset, int key, int salt) {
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

    public static String resolveOption(String encoded) {
        return encoded;
    }

    public static String textOf(String encoded) {
        return encoded;
    }

    /**
     * The token that stands for the table entry at offset; salt tells entries at one offset apart.
     */
    static String token(int offset, int salt) {
        return "t" + offset + "_" + salt;
    }

    public static boolean objectsEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Marks the config with the time it was kept.
     */
    public static void setEntityFlag(AdEntity entity, long saveTime) {
        entity.setSaveTime(saveTime);
    }

    /**
     * A price as the server sends it ("120", or "120.0"), in whole units; 0 when it is no number.
     */
    public static int parsePrice(String price) {
        try {
            return Integer.parseInt(price.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(price.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static Params extractParams(AdBaseResponse<?> response) {
        return response.params;
    }

    /**
     * The address the filter words are fetched from.
     */
    public static String encodeKey(ApiInfo.FilterConfigInfo info) {
        return info.getFilterConfigCdnUrl();
    }
}
