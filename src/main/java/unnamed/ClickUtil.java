package unnamed;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops repeated taps. A tap is "fast" when it comes within the window after the last tap that
 * went through; a fast tap does not move the window on. Taps without a view share one window;
 * taps on a view are timed per view.
 */
public class ClickUtil {

    /**
     * Window for repeated taps, in milliseconds.
     */
    public static final long MIN_CLICK_INTERVAL = 500L;

    private static long lastClickTime;
    private static final Map<View, Long> VIEW_CLICK_TIMES = new WeakHashMap<>();

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isFastClick(View view) {
        return isFastClickOn(view, MIN_CLICK_INTERVAL);
    }

    public static boolean isFastClick(View view, long interval) {
        return isFastClickOn(view, interval);
    }

    public static boolean isViewFastClick(View view) {
        return isFastClickOn(view, MIN_CLICK_INTERVAL);
    }

    public static boolean isFastViewClick(View view) {
        return isFastClickOn(view, MIN_CLICK_INTERVAL);
    }

    public static boolean isFastClickOnView(View view) {
        return isFastClickOn(view, MIN_CLICK_INTERVAL);
    }

    public static boolean isFastDoubleClick(View view) {
        return isFastClickOn(view, MIN_CLICK_INTERVAL);
    }

    public static boolean isFastClickOn(View view) {
        return isFastClickOn(view, MIN_CLICK_INTERVAL);
    }

    public static boolean isClickWithin(View view, long interval) {
        return isFastClickOn(view, interval);
    }

    public static boolean isRepeatClick(View view, long interval) {
        return isFastClickOn(view, interval);
    }

    /**
     * True when view was tapped less than interval ms after its last tap that went through. A
     * null view is timed with the shared window.
     */
    public static synchronized boolean isFastClickOn(View view, long interval) {
        if (view == null) {
            return isFastClick();
        }
        long now = SystemClock.elapsedRealtime();
        Long last = VIEW_CLICK_TIMES.get(view);
        if (last != null && now - last < interval) {
            return true;
        }
        VIEW_CLICK_TIMES.put(view, now);
        return false;
    }
}
