package com.torlebex.qmreader.album.model.entity;

import com.torlebex.qmad.qmsdk.model.AdConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdPositionData;
import com.torlebex.qmuser.model.entity.PictureInfo;

import java.util.List;
import java.util.Map;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()}
 * and the like) always answer 1, which these callers read as "take the real path"; its text
 * decoders do not decode: the app's hidden strings stay hidden, and each table entry stands for a
 * fixed token made from where it lies in its table ({@link #token}); a literal handed in comes back
 * as it is. The other members are the plain helpers the code outlined into it.
 */
public class StringAppendHelper {

    /**
     * What every check answers; positive, so that callers take the real path.
     */
    private static final int REAL_PATH = 1;

    public static final int seed = 0x1f2;
    public static final int KEY = 0x1e6;
    public static final int KEY_2 = 0x1f5;
    public static final int KEY_A = 0x1f9;

    /**
     * The step of the loop over the ad positions (AdModelManager.getAdDataConfig): one position at
     * a time.
     */
    public static final int keyOffset = 0xfffffe0b;

    public static int appendFlag() {
        return REAL_PATH;
    }

    public static int appendSign() {
        return REAL_PATH;
    }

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

    public static int levelC() {
        return REAL_PATH;
    }

    public static int partnerGate() {
        return REAL_PATH;
    }

    public static int scale() {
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

    public static String buildString(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decode(String encoded) {
        return encoded;
    }

    public static String decodeText(String encoded) {
        return encoded;
    }

    public static String decodeDouble(String encoded) {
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

    public static void append(StringBuilder builder, String text) {
        builder.append(text);
    }

    public static void appendChar(StringBuilder builder, String text) {
        builder.append(text);
    }

    public static void appendString(StringBuilder builder, String text) {
        builder.append(text);
    }

    public static void appendText(StringBuilder builder, String text) {
        builder.append(text);
    }

    public static void putParam(Map map, Map params) {
        map.putAll(params);
    }

    public static void setList(AdPositionData data, List<AdEntity> list) {
        data.setAdv(list);
    }

    /**
     * How many prices of the position the price store keeps (the config's price pool size).
     */
    public static int getTitle(AdConfig config) {
        return config.getPriceCachePoolCount();
    }

    public static void setTransitionNameOf(PictureInfo info, String transitionName) {
        info.setTransitionName(transitionName);
    }
}
