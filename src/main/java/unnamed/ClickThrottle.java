package unnamed;

import android.view.View;

/**
 * The repeated-tap check under the name some screens use; the rule and its windows are
 * {@link ClickUtil}'s.
 */
public class ClickThrottle {

    public static boolean isFastClick() {
        return ClickUtil.isFastClick();
    }

    public static boolean isThrottled() {
        return ClickUtil.isFastClick();
    }

    public static boolean isFastClick(View view) {
        return ClickUtil.isFastClick(view);
    }

    public static boolean isViewFastClick(View view) {
        return ClickUtil.isViewFastClick(view);
    }

    public static boolean isFastDoubleClick(View view) {
        return ClickUtil.isFastDoubleClick(view);
    }

    public static boolean isThrottled(View view) {
        return ClickUtil.isFastClick(view);
    }

    public static boolean isFastClickOn(View view, long interval) {
        return ClickUtil.isFastClickOn(view, interval);
    }
}
