package unnamed;

import android.view.View;

/**
 * The repeated-tap check under the name some screens use; the rule and its windows are
 * {@link ClickUtil}'s.
 */
public class ClickFilter {

    public static boolean isFastClick() {
        return ClickUtil.isFastClick();
    }

    public static boolean isFastClick(View view) {
        return ClickUtil.isFastClick(view);
    }
}
