/*
 * Groups the string keys and numeric codes shared by the reading-reward features. Nested
 * interfaces hold key names and the two gender values, while source-retention annotation types
 * double as holders of small sets of int constants. GenderValues drives ReadPreferenceDialog,
 * which compares the chosen string against "1" and "2".
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 阅读激励常量
 *
 */
public class ReadRewardConstants {

    /**
     * 激励信息 Key
     */
    public interface RewardInfoKeys{
        /**
         * Each key string is its constant name minus the _KEY suffix.
         */
        String REWARD_TYPE_KEY = "REWARD_TYPE";//激励类型
        String ADVANCE_COIN_KEY = "ADVANCE_COIN";//预付金币
        String REWARD_PRICE_KEY = "REWARD_PRICE";//激励价格
    }

    /**
     * 激励回调 Key
     */
    public interface RewardCallKeys{
        String REWARD_SUCCESS_PATH_KEY = "REWARD_SUCCESS_PATH";//激励成功路径
        String REWARD_CALL_STATUS_KEY = "REWARD_CALL_STATUS";//激励回调状态
        String REWARD_CALL_VALUE_KEY = "REWARD_CALL_VALUE";//激励回调值
    }

    /**
     * 配音专辑 Key
     */
    public interface VoiceAlbumConfigKeys{
        String VOICE_FREE_TIME_KEY = "VOICE_FREE_TIME";//听书免费时间
        String ALBUM_FREE_TIME_KEY = "ALBUM_FREE_TIME";//专辑免费时间
        String VOICE_REWARD_LIMIT_COUNT_KEY = "VOICE_REWARD_LIMIT_COUNT";//听书激励次数上限
        String VOICE_FREE_CHAPTER_COUNT_KEY = "VOICE_FREE_CHAPTER_COUNT";//听书免费章节数
        String ALBUM_UNLOCK_CHAPTER_COUNT_KEY = "ALBUM_UNLOCK_CHAPTER_COUNT";//专辑解锁章节数
        String VOICE_UNLOCK_CHAPTER_COUNT_KEY = "VOICE_UNLOCK_CHAPTER_COUNT";//听书解锁章节数
        String VOICE_MODE_KEY = "VOICE_MODE";//听书模式
    }

    /**
     * Gender Values
     */
    public interface GenderValues {
        /**
         * These are strings, not ints; ReadPreferenceDialog matches them with equals, so any other
         * value selects nothing.
         */
        String GENDER_BOY  = "1";
        String GENDER_GIRL = "2";
    }

    /**
     * 二进制位状态 STATE = 0 / 1
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BinaryState {
        /**
         * SOURCE retention keeps the annotation out of class files, but its int fields remain
         * ordinary compile-time constants usable at runtime.
         */
        int STATE_ZERO = 0;
        int STATE_ONE = 1;
    }

    /**
     * 状态码 STATUS_CODE = 1 / 2 / 3 / 4 / 5 / 6
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCode {
        /**
         * Plain numbered codes 1 to 6; the names carry no further meaning in this file.
         */
        int STATUS_1 = 1;
        int STATUS_2 = 2;
        int STATUS_3 = 3;
        int STATUS_4 = 4;
        int STATUS_5 = 5;
        int STATUS_6 = 6;
    }

    /**
     * 错误码 ERROR_CODE = -1 / -2 / -3 / -4
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
        /**
         * Error codes run from -1 down to -4, so they never overlap the positive StatusCode
         * values.
         */
        int ERROR_1 = -1;
        int ERROR_2 = -2;
        int ERROR_3 = -3;
        int ERROR_4 = -4;
    }

    /**
     * Toggle 状态 STATE = 0 / 1
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToggleState {
        int OFF = 0;
        int ON = 1;
    }
}
