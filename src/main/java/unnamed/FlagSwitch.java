package unnamed;

import com.torlebex.qmad.qmsdk.model.AdInit;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmad.qmsdk.model.AdSwipeClickPolicy;

import java.util.Iterator;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()}
 * and the like) always answer 1, which the callers read as "take the real path"; its text
 * decoders do not decode: the app's hidden strings stay hidden, and each table entry stands for a
 * fixed token made from where it lies in its table ({@link #token}); a literal handed in comes back
 * as it is. The other members are the plain helpers the code outlined into it.
 */
public class FlagSwitch {

    /**
     * What every check answers; positive, so that callers take the real path.
     */
    private static final int REAL_PATH = 1;

    public static final int seed = 0x2a1;
    public static final int KEY = 0x1f3;
    public static final int KEY_A = 0x2c7;
    public static final int KEY_3 = 0x1a4;

    public static int checkLevel() {
        return REAL_PATH;
    }

    public static int checkState() {
        return REAL_PATH;
    }

    public static int flagGate() {
        return REAL_PATH;
    }

    public static int getValue() {
        return REAL_PATH;
    }

    public static int guard() {
        return REAL_PATH;
    }

    public static int guardValue() {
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

    public static int switchFlag() {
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

    public static String convert(String encoded) {
        return encoded;
    }

    public static String getValue(String encoded) {
        return encoded;
    }

    /**
     * The token that stands for the table entry at offset; salt tells entries at one offset apart.
     */
    static String token(int offset, int salt) {
        return "t" + offset + "_" + salt;
    }

    public static boolean hasNext(Iterator<?> iterator) {
        return iterator.hasNext();
    }

    public static boolean hasNextElement(Iterator<?> iterator) {
        return iterator.hasNext();
    }

    public static String toStringValue(StringBuilder builder) {
        return builder.toString();
    }

    public static String asString(StringBuilder builder) {
        return builder.toString();
    }

    public static String builderToString(StringBuilder builder) {
        return builder.toString();
    }

    public static void appendBreak(StringBuilder builder) {
        builder.append('\n');
    }

    public static String valueOf(int value) {
        return String.valueOf(value);
    }

    public static String orderSwitchOf(AdInit init) {
        return AdInit.readCsjOrderSwitch(init);
    }

    /**
     * The third of the rate's four weights, in the order its fields are declared.
     */
    public static int loadIntC(AdSwipeClickPolicy.Rate rate) {
        return rate.getSwipeBtnAsClick();
    }

    public static void applyAnimation(AdLayoutStyleConfig config, int animation) {
        config.setAnimation(animation);
    }

}
