package unnamed;

import android.os.Parcel;

import com.torlebex.qmad.qmsdk.model.AdDisplayLimitEntity;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleEntity;
import com.torlebex.qmad.qmsdk.model.AdUnitPolicyEntity;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.Iterator;
import java.util.List;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code guard()}
 * and the like) always answer 1, which the callers read as "take the real path"; its text
 * decoders do not decode: the app's hidden strings stay hidden, and each table entry stands for a
 * fixed token made from where it lies in its table ({@link #token}); a literal handed in comes back
 * as it is. The other members are the plain helpers the code outlined into it.
 */
public class IntParser {

    /**
     * What every check answers; positive, so that callers take the real path.
     */
    private static final int REAL_PATH = 1;

    public static final int seed = 0x2a1;
    public static final int KEY = 0x1f3;
    public static final int KEY_A = 0x2c7;
    public static final int keyOffset = 0x1c8;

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

    public static int intFlag() {
        return REAL_PATH;
    }

    public static int level() {
        return REAL_PATH;
    }

    public static int parserGate() {
        return REAL_PATH;
    }

    public static int parserSign() {
        return REAL_PATH;
    }

    public static int stateFlag() {
        return REAL_PATH;
    }

    public static int threshold() {
        return REAL_PATH;
    }

    public static String decode(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeText(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeShorts(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeChars(short[] table, int offset, int key, int salt) {
        return token(offset, salt);
    }

    public static String decodeShortString(short[] table, int offset, int key, int salt) {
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

    public static String parseText(String encoded) {
        return encoded;
    }

    public static String stringValue(String encoded) {
        return encoded;
    }

    /**
     * The token that stands for the table entry at offset; salt tells entries at one offset apart.
     */
    static String token(int offset, int salt) {
        return "t" + offset + "_" + salt;
    }

    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parse(String text) {
        return parseInt(text);
    }

    public static Object next(Iterator<?> iterator) {
        return iterator.next();
    }

    public static void writeString(Parcel dest, String value) {
        dest.writeString(value);
    }

    public static void logError(Throwable throwable) {
        LogCat.e(throwable, "parse error");
    }

    public static int readDisplayPercent(AdLayoutStyleEntity.AdLayoutStyleItemEntity item) {
        return item.getDisplayPercent();
    }

    public static int readAnimationSwitchStyle(AdLayoutStyleEntity.AdLayoutStyleItemEntity item) {
        return item.getAnimationSwitchStyle();
    }

    public static void applyBtnColor(AdLayoutStyleConfig config, int btnColor) {
        config.setBtnColor(btnColor);
    }

    public static void applyBubbleIconList(AdLayoutStyleConfig config, List<String> bubbleIconList) {
        config.setBubbleIconList(bubbleIconList);
    }

    public static List<AdDisplayLimitEntity> displayLimitList(AdUnitPolicyEntity policy) {
        return policy.getDisplayLimit();
    }

}
