package com.torlebex.qmreader.album.model.entity;

import android.os.Parcel;

import com.torlebex.qmad.qmsdk.model.AdBaseResponse;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmreader.reader.model.ReaderInitModel;

import java.util.List;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()}
 * and the like) always answer -1, which these callers read as "take the real path"; its text
 * decoders do not decode: the app's hidden strings stay hidden, and each table entry stands for a
 * fixed token made from where it lies in its table ({@link #token}); a literal handed in comes back
 * as it is. The other members are the plain helpers the code outlined into it.
 */
public class ValueHelper {

    /**
     * What every check answers; negative, so that callers take the real path.
     */
    private static final int REAL_PATH = -1;

    public static final int seed = 0x5b;
    /**
     * A key of the hidden strings' tables; KEY ^ 0xffffffad is the step of ReaderInitModel's walk
     * back over its callbacks: one entry at a time (-1).
     */
    public static final int KEY = 0x52;
    public static final int KEY_A = 0x4b;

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

    public static int guardValue() {
        return REAL_PATH;
    }

    public static int mark() {
        return REAL_PATH;
    }

    public static int sign() {
        return REAL_PATH;
    }

    public static int state() {
        return REAL_PATH;
    }

    public static int stateFlag() {
        return REAL_PATH;
    }

    public static int valueGate() {
        return REAL_PATH;
    }

    public static int valueSign() {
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

    public static String decodeShortString(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeString(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decode(String encoded) {
        return encoded;
    }

    public static String decodeText(String encoded) {
        return encoded;
    }

    public static String decodeString(String encoded) {
        return encoded;
    }

    public static String decodeFloat(String encoded) {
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

    public static Object extractData(AdBaseResponse<?> response) {
        return response.data;
    }

    /**
     * The key a position's config is kept under on disk: its ad unit id.
     */
    public static String getEntityKey(AdEntity entity) {
        return entity.getAdUnitId();
    }

    /**
     * The time a config is kept at.
     */
    public static long getFlag() {
        return System.currentTimeMillis();
    }

    public static String readerTag() {
        return ReaderInitModel.tagOf();
    }

    public static boolean remove(List list, Object item) {
        return list.remove(item);
    }

    public static void writeInt(Parcel dest, int value) {
        dest.writeInt(value);
    }
}
