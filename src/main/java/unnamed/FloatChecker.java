package unnamed;

import com.torlebex.qmad.qmsdk.model.AdBaseResponse;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdInit;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleEntity;
import com.torlebex.qmad.qmsdk.model.AdModelManager;
import com.torlebex.qmad.qmsdk.model.AdPositionData;
import com.torlebex.qmad.qmsdk.model.AdSwipeClickPolicy;
import com.torlebex.qmad.qmsdk.model.AppListConfigEntity;
import com.torlebex.qmuser.model.entity.PictureInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One of the helper classes that the code's obfuscation left behind: its checks ({@code state()}
 * and the like) always answer 1, which the callers read as "take the real path"; its text
 * decoders do not decode: the app's hidden strings stay hidden, and each table entry stands for a
 * fixed token made from where it lies in its table ({@link #token}); a literal handed in comes back
 * as it is. The other members are the plain helpers the code outlined into it.
 */
public class FloatChecker {

    /**
     * What every check answers; positive, so that callers take the real path.
     */
    private static final int REAL_PATH = 1;

    public static final int seed = 0x2a1;
    public static final int KEY = 0x1f3;
    public static final int KEY_A = 0x2c7;
    public static final int KEY_6 = 0x2e;
    public static final int baseValue = 0x11b;

    public static int bound() {
        return REAL_PATH;
    }

    public static int checkGate() {
        return REAL_PATH;
    }

    public static int checkLevel() {
        return REAL_PATH;
    }

    public static int checkSign() {
        return REAL_PATH;
    }

    public static int checkState() {
        return REAL_PATH;
    }

    public static int floatFlag() {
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

    public static String decodeString(short[] table, int offset, int key, int salt) {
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

    public static String decodeString(String encoded) {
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

    public static boolean isSet(AtomicBoolean flag) {
        return flag.get();
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * True for a value that is no number or no finite one.
     */
    public static boolean isInvalid(float value) {
        return Float.isNaN(value) || Float.isInfinite(value);
    }

    /**
     * True when the picture's width and height are both positive whole numbers.
     */
    public static boolean isValidSize(PictureInfo pictureInfo) {
        try {
            return Integer.parseInt(pictureInfo.getWidth()) > 0 && Integer.parseInt(pictureInfo.getHeight()) > 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public static String coinOf(AdInit.CsjAuthOption option) {
        return AdInit.CsjAuthOption.readCsjAuthCoin(option);
    }

    public static String productIdOf(AdInit.CsjAuthOption option) {
        return AdInit.CsjAuthOption.readAuthProductId(option);
    }

    public static AppListConfigEntity getAppListConfig(AdInit init) {
        return init.getAlEntity();
    }

    public static void cacheResponse(AdModelManager manager, AdBaseResponse<AdPositionData> response) {
        AdModelManager.diskCacheResponseStatic(manager, response);
    }

    /**
     * The second of the rate's four weights, in the order its fields are declared.
     */
    public static int loadIntB(AdSwipeClickPolicy.Rate rate) {
        return rate.getSwipeAsScroll();
    }

    public static int readAnimation(AdLayoutStyleEntity.AdLayoutStyleItemEntity item) {
        return item.getAnimation();
    }

    public static String readStatCode(AdLayoutStyleEntity.AdLayoutStyleItemEntity item) {
        return item.getStatCode();
    }

    public static List<String> readBubbleIconList(AdLayoutStyleEntity.AdLayoutStyleItemEntity item) {
        return item.getBubbleIconList();
    }

    public static void applyAnimationSwitchStyle(AdLayoutStyleConfig config, int animationSwitchStyle) {
        config.setAnimationSwitchStyle(animationSwitchStyle);
    }

    /**
     * The price the ad config gave the entity's position; null when it gave none.
     */
    public static String getEntityPrice(AdEntity entity) {
        return entity.getPrice();
    }
}
