/*
 * Shows plain-text and custom-view toasts from any thread. Each public method ends in showText or
 * showCustom. These drop calls that have a null context or nothing to show, then build the toast
 * on the main thread through runOnMain. show cancels the toast still held in currentToast before
 * showing the new one, so at most one toast from this class is on screen. currentToast is only
 * touched on the main thread.
 */
package com.torlebex.qmsdk.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Shows toasts from any thread. A new toast replaces the one still on screen.
 */
public class SetToast {

    /**
     * Bound to the main looper, so posted runnables build and show toasts on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static Toast currentToast;

    /**
     * Fills a custom toast view before it is shown, and hears when it is shown.
     */
    public interface ToastCallback {
        void initView(View customToast);

        void onShow();
    }

    public static void setToastStrShort(Context context, String text) {
        showText(context, text, Toast.LENGTH_SHORT, -1);
    }

    public static void setToastStrLong(Context context, String text) {
        showText(context, text, Toast.LENGTH_LONG, -1);
    }

    public static void setToastIntShort(Context context, int resId) {
        // Checked here because the resource string is looked up before showText's own null check.
        if (context != null) {
            showText(context, context.getString(resId), Toast.LENGTH_SHORT, -1);
        }
    }

    public static void setToastIntLong(Context context, int resId) {
        if (context != null) {
            showText(context, context.getString(resId), Toast.LENGTH_LONG, -1);
        }
    }

    /**
     * A short toast placed by gravity, e.g. {@link Gravity#CENTER}.
     */
    public static void setNewToastIntShort(Context context, String text, int gravity) {
        showText(context, text, Toast.LENGTH_SHORT, gravity);
    }

    public static void setNewToastIntShort(Context context, int resId, int gravity) {
        if (context != null) {
            showText(context, context.getString(resId), Toast.LENGTH_SHORT, gravity);
        }
    }

    public static void setCustomToastShort(Context context, View view, int yOffset, ToastCallback callback) {
        showCustom(context, view, yOffset, Toast.LENGTH_SHORT, callback);
    }

    public static void setCustomToastLong(Context context, View view, int yOffset, ToastCallback callback) {
        showCustom(context, view, yOffset, Toast.LENGTH_LONG, callback);
    }

    private static void showText(final Context context, final String text, final int duration, final int gravity) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast keeps no reference to the calling
                // activity.
                Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
                // -1 means no gravity was given, and the system's default position stays.
                if (gravity != -1) {
                    toast.setGravity(gravity, 0, 0);
                }
                show(toast);
            }
        });
    }

    private static void showCustom(final Context context, final View view, final int yOffset, final int duration,
                                   final ToastCallback callback) {
        if (context == null || view == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(context.getApplicationContext());
                toast.setView(view);
                toast.setDuration(duration);
                // Custom toasts always sit at the centre, moved vertically by yOffset pixels.
                toast.setGravity(Gravity.CENTER, 0, yOffset);
                if (callback != null) {
                    // initView runs before show so the callback can fill the view first. onShow
                    // runs right after show is requested, not when the toast actually appears.
                    callback.initView(view);
                }
                show(toast);
                if (callback != null) {
                    callback.onShow();
                }
            }
        });
    }

    private static void show(Toast toast) {
        // Cancelling the previous toast means a burst of calls shows only the latest message
        // instead of queueing them all.
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = toast;
        toast.show();
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast is built at once; from other threads it is posted and shows
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
