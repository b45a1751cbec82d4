package com.km.app.app.entity;

import android.os.Parcel;

import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleEntity;
import com.torlebex.qmad.qmsdk.model.AdPositionData;
import com.torlebex.qmad.qmsdk.model.AdSwipeClickPolicy;
import com.torlebex.qmad.qmsdk.model.ApiInfo;
import com.torlebex.qmreader.reader.model.ReaderInitModel;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()}
 * and the like) always answer -1, which these callers read as "take the real path"; its text
 * decoders do not decode: the app's hidden strings stay hidden, and each table entry stands for a
 * fixed token made from where it lies in its table ({@link #token}); a literal handed in comes back
 * as it is. The other members are the plain helpers the code outlined into it.
 */
public class SwipeRateParser {

    /**
     * What every check answers; negative, so that callers take the real path.
     */
    private static final int REAL_PATH = -1;

    public static final int seed = 0xfffffcf2;
    public static final int KEY_A = 0xfffffcf6;
    public static final int lengthMask = 0xfffffcf3;

    /**
     * A key of the hidden strings' tables; KEY ^ 0x305 is the step of ReaderInitModel's walk back
     * over its callbacks: one entry at a time (-1).
     */
    public static final int KEY = 0xfffffcfa;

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

    public static int level() {
        return REAL_PATH;
    }

    public static int rateSign() {
        return REAL_PATH;
    }

    public static int swipeRate() {
        return REAL_PATH;
    }

    public static int clickGate() {
        return REAL_PATH;
    }

    public static int getRate() {
        return REAL_PATH;
    }

    public static int getValue() {
        return REAL_PATH;
    }

    public static String decode(short[] table, int offset, int key, int salt) {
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

    public static String decodeFloat(String encoded) {
        return encoded;
    }

    public static String decryptString(String encoded) {
        return encoded;
    }

    public static String convert(String encoded) {
        return encoded;
    }

    public static String parseRateText(String encoded) {
        return encoded;
    }

    /**
     * The token that stands for the table entry at offset; salt tells entries at one offset apart.
     */
    static String token(int offset, int salt) {
        return "t" + offset + "_" + salt;
    }

    public static Integer boxInt(int value) {
        return Integer.valueOf(value);
    }

    public static String readString(Parcel in) {
        return in.readString();
    }

    public static List getEntityList(AdPositionData data) {
        return data.getAdv();
    }

    public static ApiInfo.FilterConfigInfo getAdUnit(ApiInfo apiInfo) {
        return apiInfo.getFilterConfigInfo();
    }

    public static int loadIntD(AdSwipeClickPolicy.Rate rate) {
        return rate.getForceSwipeAsClick();
    }

    public static int readLayout(AdLayoutStyleEntity.AdLayoutStyleItemEntity item) {
        return item.getLayout();
    }

    public static void applyBgColor(AdLayoutStyleConfig config, int bgColor) {
        config.setBgColor(bgColor);
    }

    /**
     * The flag that tells a reader-init request is under way.
     */
    public static AtomicBoolean requestFlag() {
        return ReaderInitModel.syncRequestFlag();
    }
}
