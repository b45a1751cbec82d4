package com.torlebex.qmmodulecore.appinfo.entity;

import android.os.Parcel;

import com.torlebex.qmad.qmsdk.model.AdConfig;
import com.torlebex.qmad.qmsdk.model.AdInit;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleEntity;

import java.util.List;
import java.util.Random;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()}
 * and the like) always answer -1, which these callers read as "take the real path"; its text
 * decoders do not decode: the app's hidden strings stay hidden, and a literal handed in comes back
 * as it is. The other members are the plain helpers the code outlined into it.
 */
public class RandomHelper {

    /**
     * What every check answers; negative, so that callers take the real path.
     */
    private static final int REAL_PATH = -1;

    public static final int seed = 0x340;
    public static final int KEY = 0x350;
    public static final int KEY_4 = 0x34d;
    public static final int KEY_A = 0x342;
    public static final int keyOffset = 0x351;

    /**
     * PictureInfo's type of a portrait picture: portraitMask ^ 0x34f is 3 (IMAGE_PORTRAIT).
     */
    public static final int portraitMask = 0x34c;

    public static int state() {
        return REAL_PATH;
    }

    public static int mode() {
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

    public static int sign() {
        return REAL_PATH;
    }

    public static int randomSign() {
        return REAL_PATH;
    }

    public static int randomInt() {
        return REAL_PATH;
    }

    public static int checkState() {
        return REAL_PATH;
    }

    public static int checkLevel() {
        return REAL_PATH;
    }

    public static int getValue() {
        return REAL_PATH;
    }

    public static int restrictGate() {
        return REAL_PATH;
    }

    public static int stateFlag() {
        return REAL_PATH;
    }

    public static String decode(String encoded) {
        return encoded;
    }

    public static String decodeText(String encoded) {
        return encoded;
    }

    public static String decodeInt(String encoded) {
        return encoded;
    }

    public static String convert(String encoded) {
        return encoded;
    }

    public static String getText(String encoded) {
        return encoded;
    }

    public static Object get(List list, int index) {
        return list.get(index);
    }

    public static Object getItem(List list, int index) {
        return list.get(index);
    }

    public static int nextInt(Random random, int bound) {
        return random.nextInt(bound);
    }

    public static int readInt(Parcel in) {
        return in.readInt();
    }

    /**
     * How many prices of the ad's config are collected before the pool is priced.
     */
    public static int getExtra(AdConfig config) {
        return config.getPriceCollectCnt();
    }

    public static String sceneOf(AdInit.CsjAuthOption option) {
        return AdInit.CsjAuthOption.readCoinScene(option);
    }

    public static int readBgColor(AdLayoutStyleEntity.AdLayoutStyleItemEntity item) {
        return item.getBgColor();
    }

    public static void applyLayout(AdLayoutStyleConfig config, int layout) {
        config.setLayout(layout);
    }
}
