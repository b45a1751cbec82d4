package com.torlebex.qmutil.devices;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Shows and hides the status and navigation bars.
 */
public class KMSystemBarUtil {

    /**
     * Hears whether the navigation bar is shown, with the insets and the bar's area.
     */
    public interface OnNavigationStateListener {
        void onNavigationBarState(WindowInsets insets, boolean isShowNavigationState, Rect navHeightRect);
    }

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Hides both bars; the content is laid out as if they were not there, so it does not move.
     */
    public static void hideSystemUIWithoutResize(Window window) {
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Hides both bars; with keepNavigation the navigation bar stays.
     */
    public static void hideSystemUIWithoutResize(Activity activity, boolean keepNavigation) {
        if (keepNavigation) {
            activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            hideSystemUIWithoutResize(activity.getWindow());
        }
    }

    /**
     * Shows both bars over the content, which keeps its full-screen layout.
     */
    public static void showSystemUIWithoutResize(Window window) {
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * Shows the bars over the content; with hideNavigation only the status bar comes back.
     */
    public static void showSystemUIWithoutResize(Activity activity, boolean hideNavigation) {
        if (hideNavigation) {
            activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            showSystemUIWithoutResize(activity.getWindow());
        }
    }

    /**
     * Hides both bars and marks the window full screen.
     */
    public static void hideSystemUI(Window window, Activity activity) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUIWithoutResize(window);
    }

    /**
     * Shows both bars and clears the full-screen mark.
     */
    public static void showSystemUI(Window window, Activity activity) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void showNavHideStatusBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
