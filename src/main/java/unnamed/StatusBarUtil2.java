package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The status bar helpers under the names some screens use; the work is {@link StatusBarUtil}'s.
 */
public class StatusBarUtil2 {

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * Sizes the placeholder view to the status bar, shows it, and returns the height.
     */
    public static int getStatusBarHeight(Activity activity, View placeholderStatusBarView) {
        return StatusBarUtil.setStatusBarPlaceholder(activity, placeholderStatusBarView);
    }

    /**
     * Dark status bar icons and text when dark is true, light ones otherwise.
     */
    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        StatusBarUtil.setLightStatusBar(activity, dark);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        StatusBarUtil.setLightStatusBar(activity, dark);
    }

    public static void setStatusBarDarkText(Activity activity, boolean dark) {
        StatusBarUtil.setLightStatusBar(activity, dark);
    }

    public static void setLightStatusBar(Activity activity, boolean dark) {
        StatusBarUtil.setLightStatusBar(activity, dark);
    }

    public static void setStatusBarMode(Activity activity, boolean dark) {
        StatusBarUtil.setLightStatusBar(activity, dark);
    }

    /**
     * Makes the status bar transparent over the content, with dark or light icons.
     */
    public static void updateStatusBar(Activity activity, boolean dark) {
        StatusBarUtil.setTransparentStatusBar(activity, dark);
    }

    public static void setStatusBarColor(Activity activity, View placeholderStatusBarView, int color) {
        StatusBarUtil.setPlaceholderColor(activity, placeholderStatusBarView, color);
    }

    public static void setStatusBarViewColor(Activity activity, View placeholderStatusBarView, int color) {
        StatusBarUtil.setPlaceholderColor(activity, placeholderStatusBarView, color);
    }
}
