package com.torlebex.qmad.qmsdk.model;

import java.util.Map;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()},
 * {@code guard()}, {@code sourceFromGate()}) always answer -1, which these callers read as "take
 * the real path" (they guard blocks that only parse junk); its text decoders do not decode: the
 * app's hidden strings stay hidden, and each table entry stands for a fixed token made from where
 * it lies in its table ({@link #token}); a literal handed in comes back as it is. The other members
 * are the plain helpers the code outlined into it.
 */
public class ConstantsC {

    /**
     * What every check answers; negative, so that callers take the real path.
     */
    private static final int REAL_PATH = -1;

    /**
     * Keys of the hidden strings' tables; the decoders do not use them.
     */
    public static final int KEY = 0xfffffc5b;
    public static final int seed = 0xfffffc49;
    public static final int keyOffset = 0xfffffc4e;
    public static final int mask = 0xfffffc45;

    public static int state() {
        return REAL_PATH;
    }

    public static int guard() {
        return REAL_PATH;
    }

    public static int sourceFromGate() {
        return REAL_PATH;
    }

    public static String decode(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeChars(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeString(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeText(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeText(String encoded) {
        return encoded;
    }

    public static String decryptString(String encoded) {
        return encoded;
    }

    public static String convert(String encoded) {
        return encoded;
    }

    /**
     * The token that stands for the table entry at offset; salt tells entries at one offset apart.
     */
    static String token(int offset, int salt) {
        return "t" + offset + "_" + salt;
    }

    public static Object getResponseData(AdBaseResponse response) {
        return response.getData();
    }

    public static FreeAdApi getFreeAdApi(Object manager) {
        return AdModelManager.getFreeAdApi(manager);
    }

    @SuppressWarnings("unchecked")
    public static void putValue(Map map, String key, String value) {
        map.put(key, value);
    }

    public static void setCollectData(AdPositionData data, AdInit init) {
        data.setInit(init);
    }

    public static void applyDisplayPercent(AdLayoutStyleConfig config, int displayPercent) {
        config.setDisplayPercent(displayPercent);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The text's hash, as a switch on it reads it first; a null text gives 0.
     */
    public static int inspect(String text) {
        return text == null ? 0 : text.hashCode();
    }
}
