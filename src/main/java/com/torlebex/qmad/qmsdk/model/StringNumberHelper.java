package com.torlebex.qmad.qmsdk.model;

import java.util.Iterator;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code getValue()},
 * {@code guard()}, {@code rank()} and the like) always answer 1, which these callers read as "take
 * the real path" (the field's value, not the junk block); its text decoders do not decode: the
 * app's hidden strings stay hidden, and each table entry stands for a fixed token made from where
 * it lies in its table ({@link #token}); a literal handed in comes back as it is. The other members
 * are the plain helpers the code outlined into it.
 */
public class StringNumberHelper {

    /**
     * What every check answers; positive, so that callers take the real path.
     */
    private static final int REAL_PATH = 1;

    /**
     * A key of the hidden strings' tables; the decoders do not use it.
     */
    public static final int seed = 0x1d9;

    /**
     * numberSeed ^ 0xfffffe2f is AdConfig's show total when the configured one is no number: 0.
     */
    public static final int numberSeed = 0xfffffe2f;

    public static int checkLevel() {
        return REAL_PATH;
    }

    public static int checkState() {
        return REAL_PATH;
    }

    public static int getValue() {
        return REAL_PATH;
    }

    public static int guard() {
        return REAL_PATH;
    }

    public static int guardLevel() {
        return REAL_PATH;
    }

    public static int numberGate() {
        return REAL_PATH;
    }

    public static int rank() {
        return REAL_PATH;
    }

    public static int stateFlag() {
        return REAL_PATH;
    }

    public static String decode(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeChars(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeText(short[] table, int offset, int key, int salt) {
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

    /**
     * The token that stands for the table entry at offset; salt tells entries at one offset apart.
     */
    static String token(int offset, int salt) {
        return "t" + offset + "_" + salt;
    }

    public static Object nextElement(Iterator iterator) {
        return iterator.next();
    }

    public static String getUnitId(com.torlebex.qmuser.model.entity.AdPositionData.AdEntity entity) {
        return entity.getAdUnitId();
    }

    public static int readBtnColor(AdLayoutStyleEntity.AdLayoutStyleItemEntity item) {
        return item.getBtnColor();
    }
}
