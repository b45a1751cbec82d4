package com.torlebex.qmutil.devices;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Screen sizes and the dp/sp/px conversions.
 */
public class KMScreenUtil {

    /**
     * Width in dp at which a window counts as a pad-size window.
     */
    private static final int PAD_MIN_WIDTH_DP = 600;

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /**
     * dp to px with the system density, for callers that hold no context.
     */
    public static int dp2pxNS(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static float pxToSp(Context context, float px) {
        return px / metrics(context).scaledDensity;
    }

    public static int getDimensPx(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static float getScreenDensity(Context context) {
        return metrics(context).density;
    }

    /**
     * How far the user's display size setting enlarges the screen: current density over the
     * device's stable density, 1 when unchanged. A system that names no screen density (no
     * lcd_density property) leaves the stable density at the 160 default, which says nothing of
     * its display, so there is nothing to compare with and the zoom is 1.
     */
    public static float getZoomValue(Context context) {
        int stable = DisplayMetrics.DENSITY_DEVICE_STABLE;
        if (stable <= 0 || (DevicesUtil.getSystemProperty("ro.sf.lcd_density").isEmpty()
                && DevicesUtil.getSystemProperty("qemu.sf.lcd_density").isEmpty())) {
            return 1f;
        }
        return (float) metrics(context).densityDpi / stable;
    }

    /**
     * Width of the app's area of the screen.
     */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Width of the whole display, system bars included.
     */
    public static int getRealScreenWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealSize(context).y;
    }

    private static Point getRealSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = context == null ? null
                : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            DisplayMetrics dm = metrics(context);
            point.set(dm.widthPixels, dm.heightPixels);
            return point;
        }
        Display display = windowManager.getDefaultDisplay();
        display.getRealSize(point);
        return point;
    }

    /**
     * Width of the activity's window, which is less than the screen in split-screen or free-form
     * mode.
     */
    public static int getPhoneWindowWidthPx(Activity activity) {
        return getWindowBounds(activity).width();
    }

    public static int getPhoneWindowHeightPx(Activity activity) {
        return getWindowBounds(activity).height();
    }

    public static int getPhoneWindowWidthDp(Activity activity) {
        return pxToDp(activity, getPhoneWindowWidthPx(activity));
    }

    public static int getPhoneWindowHeightDp(Activity activity) {
        return pxToDp(activity, getPhoneWindowHeightPx(activity));
    }

    private static Rect getWindowBounds(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }

    /**
     * True on a large screen: the smallest width is at least 600dp, or the configuration says
     * large or bigger.
     */
    public static boolean isPad(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.smallestScreenWidthDp >= PAD_MIN_WIDTH_DP) {
            return true;
        }
        int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isMoreThen720dp(Activity activity) {
        return getPhoneWindowWidthDp(activity) > 720;
    }

    /**
     * True on a screen narrower than 360dp.
     */
    public static boolean isSmallScreen() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels / dm.density < 360;
    }

    /**
     * Makes an opaque activity translucent, so that the one below shows through while it is
     * dragged away.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> listener = null;
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = clazz;
                }
            }
            Method method;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listener,
                        android.app.ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } else {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listener);
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null});
            }
        } catch (Throwable ignored) {
        }
    }
}
