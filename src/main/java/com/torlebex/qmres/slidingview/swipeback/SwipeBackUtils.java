/*
 * Switches an activity's window between translucent and opaque by calling hidden Activity methods
 * through reflection; any failure along the way is swallowed, so where these methods are absent
 * both calls simply do nothing.
 */
package com.torlebex.qmres.slidingview.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

/**
 * 把页面窗口转成透明（滑动时露出下面的页面）或转回不透明。系统方法不公开，经反射调用，
 * 系统不支持时什么也不做。
 */
public class SwipeBackUtils {

    private SwipeBackUtils() {
    }

    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listenerClass = null;
            // The listener type is hidden too, so it is found by scanning Activity's nested
            // classes for a name containing the listener name; if several match, the last one
            // wins.
            for (Class<?> cls : Activity.class.getDeclaredClasses()) {
                if (cls.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = cls;
                }
            }
            if (listenerClass == null) {
                return;
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass,
                    ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, null);
        } catch (Throwable ignored) {
            // Not supported on this system: the window stays opaque.
        }
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable ignored) {
            // Not supported on this system.
        }
    }
}
