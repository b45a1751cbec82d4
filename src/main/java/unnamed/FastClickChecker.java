package unnamed;

import android.view.View;

/**
 * The repeated-tap check under the name some screens use; the rule and its windows are
 * {@link ClickUtil}'s.
 */
public class FastClickChecker {

    public static boolean isFastClick() {
        return ClickUtil.isFastClick();
    }

    public static boolean check() {
        return ClickUtil.isFastClick();
    }

    public static boolean isFastDoubleClick() {
        return ClickUtil.isFastDoubleClick();
    }

    public static boolean isFastClick(View view) {
        return ClickUtil.isFastClick(view);
    }

    public static boolean isViewFastClick(View view) {
        return ClickUtil.isViewFastClick(view);
    }

    public static boolean isFastClickOn(View view) {
        return ClickUtil.isFastClickOn(view);
    }
}
