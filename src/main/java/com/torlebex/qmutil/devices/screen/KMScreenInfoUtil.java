/*
 * Each public method reads the root insets of the activity's decor view through rootInsets and
 * turns one inset type into a WindowInsetsEntity holding a size and a Gravity edge, or into a list
 * of cutout rectangles. Without insets the status methods fall back to 0 at the top, the
 * navigation and keyboard methods to 0 at the bottom, and the cutout method to an empty list.
 * Navigation bar values go through sideOf, which picks the edge that carries the bar.
 */
package com.torlebex.qmutil.devices.screen;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕区域信息：状态栏、虚拟按键、软键盘的高度与所在边，以及刘海屏区域。
 * Read from the root window insets of the activity's decor view; before the view is attached (no
 * insets yet) every height is 0 and the cutout list is empty.
 */
public class KMScreenInfoUtil {

    private static WindowInsetsCompat rootInsets(Activity activity) {
        // Checking the window first means a missing activity or window gives null, and every
        // caller then takes its fallback value.
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decorView = activity.getWindow().getDecorView();
        return ViewCompat.getRootWindowInsets(decorView);
    }

    /**
     * 可见状态栏的高度，在顶部。
     */
    public static WindowInsetsEntity getStatusBarHeight(Activity activity) {
        WindowInsetsCompat insets = rootInsets(activity);
        if (insets == null) {
            return new WindowInsetsEntity(0, Gravity.TOP);
        }
        // getInsets counts only a bar that is showing, so a hidden status bar gives 0.
        return new WindowInsetsEntity(insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, Gravity.TOP);
    }

    /**
     * 状态栏高度，不论是否可见，含刘海屏高度。
     */
    public static WindowInsetsEntity getStatusBarHeightIgnoringVisibility(Activity activity) {
        WindowInsetsCompat insets = rootInsets(activity);
        if (insets == null) {
            return new WindowInsetsEntity(0, Gravity.TOP);
        }
        // The union of the two types makes the top inset cover whichever reaches lower, so a notch
        // taller than the status bar still counts.
        Insets bar = insets.getInsetsIgnoringVisibility(
                WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
        return new WindowInsetsEntity(bar.top, Gravity.TOP);
    }

    /**
     * 可见虚拟按键的高度（竖放时为宽度）及所在边。
     */
    public static WindowInsetsEntity getNavigationBarHeight(Activity activity) {
        WindowInsetsCompat insets = rootInsets(activity);
        if (insets == null) {
            return new WindowInsetsEntity(0, Gravity.BOTTOM);
        }
        // With the device turned sideways the bar can sit on a side; for example insets of left 48
        // and bottom 0 give (48, LEFT).
        return sideOf(insets.getInsets(WindowInsetsCompat.Type.navigationBars()));
    }

    /**
     * 虚拟按键的高度及所在边，不论是否可见。
     */
    public static WindowInsetsEntity getNavigationBarHeightIgnoringVisibility(Activity activity) {
        WindowInsetsCompat insets = rootInsets(activity);
        if (insets == null) {
            return new WindowInsetsEntity(0, Gravity.BOTTOM);
        }
        return sideOf(insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()));
    }

    /**
     * 软键盘高度，不含其下的虚拟按键；软键盘未弹出时为 0。
     */
    public static WindowInsetsEntity getKeyboardHeight(Activity activity) {
        WindowInsetsCompat insets = rootInsets(activity);
        // Checking visibility first means a keyboard inset that is left over while the keyboard is
        // closed is never reported.
        if (insets == null || !insets.isVisible(WindowInsetsCompat.Type.ime())) {
            return new WindowInsetsEntity(0, Gravity.BOTTOM);
        }
        int ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int navigation = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        // The keyboard's bottom inset includes the navigation bar under it; for example 900 minus
        // 120 gives 780, and max keeps a bar taller than the keyboard from giving a negative
        // height.
        return new WindowInsetsEntity(Math.max(0, ime - navigation), Gravity.BOTTOM);
    }

    /**
     * 刘海屏区域，没有时为空列表。
     */
    public static List<Rect> getDisplayCutout(Activity activity) {
        WindowInsetsCompat insets = rootInsets(activity);
        DisplayCutoutCompat cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return new ArrayList<>();
        }
        // The rectangles go into a new list, so a caller can change it without touching the
        // cutout.
        return new ArrayList<>(cutout.getBoundingRects());
    }

    /**
     * The bar sits on the side with an inset: bottom, else left, else right.
     */
    private static WindowInsetsEntity sideOf(Insets bar) {
        // The order decides ties: a bottom inset wins over the sides, and all-zero insets give (0,
        // BOTTOM) like the null-insets fallback.
        if (bar.bottom > 0) {
            return new WindowInsetsEntity(bar.bottom, Gravity.BOTTOM);
        }
        if (bar.left > 0) {
            return new WindowInsetsEntity(bar.left, Gravity.LEFT);
        }
        if (bar.right > 0) {
            return new WindowInsetsEntity(bar.right, Gravity.RIGHT);
        }
        return new WindowInsetsEntity(0, Gravity.BOTTOM);
    }
}
