package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's counts of the ad events that have daily limits (splash shows per boot scene, rewards
 * received...), kept in the ad store as "yyyyMMdd:count". A count from another day reads as 0.
 */
public class AdCounter {

    private static final String SEPARATOR = ":";

    /**
     * Today's count under key; 0 when nothing was counted today.
     */
    public static synchronized int getCount(String key) {
        String saved = store().getString(key, "");
        if (TextUtils.isEmpty(saved)) {
            return 0;
        }
        int index = saved.indexOf(SEPARATOR);
        if (index <= 0 || !today().equals(saved.substring(0, index))) {
            return 0;
        }
        try {
            return Integer.parseInt(saved.substring(index + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Counts one more event today under key.
     */
    public static synchronized void increaseCount(String key) {
        setCount(key, getCount(key) + 1);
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
     * Sets today's count under key to the number value holds (the server's answer, such as the
     * day's limit once it is reached); a value that is no number counts as 0.
     */
    public static synchronized void saveString(String key, String value) {
        int count = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                count = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        setCount(key, count);
    }

    private static void setCount(String key, int count) {
        store().putStringSync(key, today() + SEPARATOR + count);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    private static AdMmkvCache store() {
        return AdSdkProvider.getAdCache();
    }
}
