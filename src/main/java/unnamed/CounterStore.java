package unnamed;

import com.torlebex.qmad.qmsdk.util.AdCountUtil;

/**
 * Today's counts of the ads' events (splash shows per boot scene, videos played on mobile data,
 * coin ads shown...), kept by AdCountUtil; a count from another day reads as 0.
 */
public class CounterStore {

    public static int getCount(String key) {
        return AdCountUtil.getTodayRecordTimes(key);
    }

    /**
     * Counts one more event today under key.
     */
    public static void increment(String key) {
        AdCountUtil.updateTodayRecordTimes(key);
    }

    public static void addCount(String key, int count) {
        AdCountUtil.updateTodayRecordTimes(key, count);
    }

    /**
     * Sets today's count under key.
     */
    public static void putInt(String key, int value) {
        AdCountUtil.updateTodayRecordFixValue(key, String.valueOf(value));
    }

    public static void saveCount(String key, int value) {
        putInt(key, value);
    }
}
