/*
 * Groups shared constants. Int code sets are declared inside annotation types with SOURCE
 * retention, and string keys inside plain nested interfaces. Fields in both kinds of type are
 * implicitly public, static and final, so they are compile-time constants whatever the retention.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConstantsHolder {
    /**
     * With SOURCE retention the compiler discards any use of this annotation, so it has no effect
     * at runtime; only the nested int constants are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCodes {
        int ERROR_MINUS_ONE = -1;
        int ERROR_MINUS_TWO = -2;
        int ERROR_MINUS_THREE = -3;
        int ERROR_MINUS_FOUR = -4;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelCodes {
        int LEVEL_ZERO = 0;
        int LEVEL_ONE = 1;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceModeCodes {
        int MODE_ZERO = 0;
        int MODE_ONE = 1;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface StateCodes {
        int STATE_ONE = 1;
        int STATE_TWO = 2;
        int STATE_THREE = 3;
        int STATE_FOUR = 4;
        int STATE_FIVE = 5;
        int STATE_SIX = 6;
    }


    /**
     * Nested interfaces here act only as namespaces for string constants and declare no methods to
     * implement.
     */
    public static interface TypeCodes {
        String TYPE_CODE_ONE = "1";
        String TYPE_CODE_TWO = "2";
    }


    public static interface RewardKeys {
        /**
         * These keys appear to name values in a key-value store or a map of extras; their readers
         * are outside this code.
         */
        String REWARD_TYPE_KEY = "REWARD_TYPE";

        String ADVANCE_COIN_KEY = "ADVANCE_COIN";

        String REWARD_PRICE_KEY = "REWARD_PRICE";
    }


    public static interface VoiceAlbumKeys {
        String VOICE_FREE_TIME_KEY = "VOICE_FREE_TIME";

        String ALBUM_FREE_TIME_KEY = "ALBUM_FREE_TIME";

        String VOICE_REWARD_LIMIT_COUNT_KEY = "VOICE_REWARD_LIMIT_COUNT";

        String VOICE_FREE_CHAPTER_COUNT_KEY = "VOICE_FREE_CHAPTER_COUNT";

        String ALBUM_UNLOCK_CHAPTER_COUNT_KEY = "ALBUM_UNLOCK_CHAPTER_COUNT";

        String VOICE_UNLOCK_CHAPTER_COUNT_KEY = "VOICE_UNLOCK_CHAPTER_COUNT";

        String VOICE_MODE_KEY = "VOICE_MODE";
    }

    public static interface RewardCallKeys {
        String REWARD_SUCCESS_PATH_KEY = "REWARD_SUCCESS_PATH";

        String REWARD_CALL_STATUS_KEY = "REWARD_CALL_STATUS";

        String REWARD_CALL_VALUE_KEY = "REWARD_CALL_VALUE";
    }
}
