package com.torlebex.qmutil.devices;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screens with a notch ("bang"): lets a page draw beside the notch and records whether the screen
 * has one.
 */
public class KMScreenBangsAdaptationUtil {

    private static volatile boolean screenBang;

    /**
     * Lets the activity's window lay out into the notch area along the short edges.
     */
    public static void displayScreenBang(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Watches the activity's window insets and records whether they carry a notch.
     */
    public static void register(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        WindowInsets current = decorView.getRootWindowInsets();
        if (current != null) {
            record(current);
        }
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                record(insets);
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    private static void record(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = insets.getDisplayCutout();
            screenBang = cutout != null && !cutout.getBoundingRects().isEmpty();
        }
    }

    public static boolean isScreenBang() {
        return screenBang;
    }
}
