package unnamed;

import android.view.View;

/**
 * The repeated-tap check under the name some screens use; the rule and its windows are
 * {@link ClickUtil}'s.
 */
public class ClickGuard {

    public static boolean isFastClick() {
        return ClickUtil.isFastClick();
    }

    public static boolean a() {
        return ClickUtil.isFastClick();
    }

    public static boolean check() {
        return ClickUtil.isFastClick();
    }

    public static boolean isBlocked() {
        return ClickUtil.isFastClick();
    }

    public static boolean isClickBlocked() {
        return ClickUtil.isFastClick();
    }

    public static boolean isDoubleClick() {
        return ClickUtil.isFastDoubleClick();
    }

    public static boolean isViewFastClick(View view) {
        return ClickUtil.isViewFastClick(view);
    }

    public static boolean isClickTooFast(View view, long interval) {
        return ClickUtil.isFastClickOn(view, interval);
    }
}
