package unnamed;

import com.torlebex.qmad.qmsdk.util.AdCountUtil;

/**
 * Today's counts of the ad events that have daily limits (splash shows per boot scene, rewards
 * received...), kept by AdCountUtil; a count from another day reads as 0.
 */
public class AdCounter {

    /**
     * Today's count under key; 0 when nothing was counted today.
     */
    public static int getCount(String key) {
        return AdCountUtil.getTodayRecordTimes(key);
    }

    /**
     * Counts one more event today under key.
     */
    public static void increaseCount(String key) {
        AdCountUtil.updateTodayRecordTimes(key);
    }

    public static void increase(String key) {
        increaseCount(key);
    }

    public static void increment(String key) {
        increaseCount(key);
    }

    public static void count(String key) {
        increaseCount(key);
    }

    public static void record(String key) {
        increaseCount(key);
    }

    /**
     * Sets today's count under key to value (the server's answer, such as the day's limit once it
     * is reached).
     */
    public static void saveString(String key, String value) {
        AdCountUtil.updateTodayRecordFixValue(key, value);
    }
}
