package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The repeated-tap check under the name some screens use; the rule and its windows are
 * {@link ClickUtil}'s.
 */
public class ClickGuard {

    /**
     * True while the tap that went through is still being handled (until the main thread's next
     * message).
     */
    private static boolean tapInHand;

    /**
     * Asked again within the tap that went through (a record row's click, then its list's item
     * callback), it answers false as the first time did.
     */
    public static boolean isFastClick() {
        if (ClickUtil.isFastClick()) {
            return !tapInHand;
        }
        tapInHand = true;
        new Handler(Looper.getMainLooper()).post(() -> tapInHand = false);
        return false;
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
