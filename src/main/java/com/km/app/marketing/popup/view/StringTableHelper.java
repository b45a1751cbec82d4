package com.km.app.marketing.popup.view;

import com.torlebex.qmad.qmsdk.model.AdBaseResponse;
import com.torlebex.qmad.qmsdk.model.AdDisplayLimitEntity;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmad.qmsdk.model.AdModelManager;
import com.torlebex.qmad.qmsdk.model.AdPositionData;
import com.torlebex.qmad.qmsdk.model.AdSwipeClickPolicy;

import java.lang.ref.Reference;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()}
 * and the like) always answer -1, which these callers read as "take the real path"; its text
 * decoders do not decode: the app's hidden strings stay hidden, and each table entry stands for a
 * fixed token made from where it lies in its table ({@link #token}); a literal handed in comes back
 * as it is. The other members are the plain helpers the code outlined into it.
 */
public class StringTableHelper {

    /**
     * What every check answers; negative, so that callers take the real path.
     */
    private static final int REAL_PATH = -1;

    public static final int seed = 0x2a1;
    public static final int KEY = 0x1f3;
    public static final int KEY_A = 0x2c7;
    public static final int keyOffset = 0x1c8;

    public static int state() {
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

    public static int tableFlag() {
        return REAL_PATH;
    }

    public static int tableGate() {
        return REAL_PATH;
    }

    public static int tableSign() {
        return REAL_PATH;
    }

    public static int getValue() {
        return REAL_PATH;
    }

    public static int getFlagValue() {
        return REAL_PATH;
    }

    public static int stateFlag() {
        return REAL_PATH;
    }

    public static int checkState() {
        return REAL_PATH;
    }

    public static int phase() {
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

    public static String decodeShorts(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeIntKey(short[] table, int offset, int key, int salt) {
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

    public static String decodeNumber(String encoded) {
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

    public static String stringOf(String encoded) {
        return encoded;
    }

    /**
     * The token that stands for the table entry at offset; salt tells entries at one offset apart.
     */
    static String token(int offset, int salt) {
        return "t" + offset + "_" + salt;
    }

    public static Iterator iterator(Collection collection) {
        return collection.iterator();
    }

    public static <T> Iterator<T> iteratorOf(List<T> list) {
        return list.iterator();
    }

    public static int size(List list) {
        return list.size();
    }

    public static Object referentOf(Reference reference) {
        return reference.get();
    }

    public static String messageOf(Throwable throwable) {
        return throwable.getMessage();
    }

    public static Class classOf(Object object) {
        return object.getClass();
    }

    public static void setFlag(AtomicBoolean flag, boolean value) {
        flag.set(value);
    }

    /**
     * The id a display limit is looked up by: its splash scene.
     */
    public static int entryId(AdDisplayLimitEntity entity) {
        return entity.getSplashScene();
    }

    /**
     * The first of the rate's four weights, in the order its fields are declared.
     */
    public static int loadIntA(AdSwipeClickPolicy.Rate rate) {
        return rate.getSwipeAsClick();
    }

    public static String readTable(AdSwipeClickPolicy policy) {
        return policy.getSwipeClickRate().getRandomSwipeClickMode();
    }

    public static void applyStatCode(AdLayoutStyleConfig config, String statCode) {
        config.setStatCode(statCode);
    }

    public static void saveCollectPriceConfigs(AdModelManager manager, AdBaseResponse<AdPositionData> response) {
        manager.saveCollectPriceConfigs(response);
    }

}
