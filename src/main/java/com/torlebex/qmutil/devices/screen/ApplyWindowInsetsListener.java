/*
 * Turns each window-insets dispatch into a series of callback calls, with sizes read from the
 * attached activity. onApplyWindowInsets runs six steps in a fixed order: visible status bar,
 * status bar ignoring visibility, visible navigation bar, navigation bar ignoring visibility,
 * keyboard, and then cutout rectangles. Each step fetches its value through KMScreenInfoUtil and
 * passes it to the shared Callback. Both setActivity and setCallback must be called before insets
 * arrive; while either is null, every step returns without reporting. The incoming insets are
 * handed back unchanged, so dispatch to the rest of the view tree goes on as before.
 */
package com.torlebex.qmutil.devices.screen;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * 全面屏的适配管理类
 */
public class ApplyWindowInsetsListener implements View.OnApplyWindowInsetsListener {
    /**
     * Source of every measurement: the View and WindowInsets passed to onApplyWindowInsets are not
     * read, and sizes come from this activity through KMScreenInfoUtil.
     */
    private FragmentActivity activity;
    private Callback callback;

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Runs on each inset dispatch, so a callback may receive the same heights many times, for
     * example as the keyboard opens and closes; the reports always come in the order listed below.
     */
    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        //状态栏可视的高度
        statusBarHeightCallback();
        //无可视区域限制状态栏高度，自带Display Cutout 高度
        statusBarHeightCallbackignoringVisibility();
        //虚拟按键可视高度
        navigationBarCallback();
        //无可视区域限制虚拟按键高度
        navigationBarCallbackIgnoringVisibility();
        //软键盘高度
        keyboradCallback();
        //Display Cutout区域
        displayCutout();

        //调用以下获得WindowInsets 对象
        ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        //最后务必要 return insets，所以它是要继续传递下去的
        return insets;
    }

    /**
     * Each of the six helpers follows the same pattern: it returns when callback or activity is
     * missing, reads one WindowInsetsEntity, and passes its height and gravity fields straight
     * through.
     */
    private void statusBarHeightCallback() {
        if (callback == null || activity == null) {
            return;
        }
        WindowInsetsEntity windowInsetsEntity = KMScreenInfoUtil.getStatusBarHeight(activity);
        callback.statusBarCallback(windowInsetsEntity.height, windowInsetsEntity.gravity);
    }

    private void statusBarHeightCallbackignoringVisibility() {
        if (callback == null || activity == null) {
            return;
        }
        WindowInsetsEntity windowInsetsEntity = KMScreenInfoUtil.getStatusBarHeightIgnoringVisibility(activity);
        callback.statusBarCallbackIgnoringVisibility(windowInsetsEntity.height, windowInsetsEntity.gravity);
    }

    private void navigationBarCallback() {
        if (callback == null || activity == null) {
            return;
        }
        WindowInsetsEntity windowInsetsEntity = KMScreenInfoUtil.getNavigationBarHeight(activity);
        callback.navigationBarCallback(windowInsetsEntity.height, windowInsetsEntity.gravity);
    }

    private void navigationBarCallbackIgnoringVisibility() {
        if (callback == null || activity == null) {
            return;
        }
        WindowInsetsEntity windowInsetsEntity = KMScreenInfoUtil.getNavigationBarHeightIgnoringVisibility(activity);
        callback.navigationBarCallbackIgnoringVisibility(windowInsetsEntity.height, windowInsetsEntity.gravity);
    }

    private void keyboradCallback() {
        if (callback == null || activity == null) {
            return;
        }
        WindowInsetsEntity windowInsetsEntity = KMScreenInfoUtil.getKeyboardHeight(activity);
        callback.keyboardCallback(windowInsetsEntity.height, windowInsetsEntity.gravity);
    }

    private void displayCutout() {
        if (callback == null || activity == null) {
            return;
        }
        // Unlike the other steps, this one forwards a list of rectangles rather than a height and
        // gravity pair.
        List<Rect> rects = KMScreenInfoUtil.getDisplayCutout(activity);
        callback.displayCutout(rects);
    }


    /**
     * Only statusBarCallback is abstract, so a subclass must implement it; the other five methods
     * default to doing nothing and need overriding only for the values a caller wants.
     */
    public static abstract class Callback {
        /**
         * 系统状态栏的高度
         *
         * @param statusBarHeight
         */
        public abstract void statusBarCallback(int statusBarHeight, int gravity);

        /**
         * 一般系统状态栏的高度 + 刘海屏的高度一起返回
         * 如果没有刘海屏，返回和系统状态栏的高度一致
         * 如有刘海屏，则返回否是系统状态栏的高度+刘海屏的高度
         *
         * @param statusBarHeight
         */
        public void statusBarCallbackIgnoringVisibility(int statusBarHeight, int gravity) {

        }

        /**
         * 底部虚拟按键高度
         */
        public void navigationBarCallback(int navigationHeight, int gravity) {
        }

        /**
         * 底部虚拟按键高度
         */
        public void navigationBarCallbackIgnoringVisibility(int windowBottom, int gravity) {
        }

        /**
         * 软键盘高度
         */
        public void keyboardCallback(int keyboardHeight, int gravity) {

        }

        /**
         * 刘海屏区域
         */
        public void displayCutout(List<Rect> rects) {

        }

    }

    /**
     * Kept only in source and allowed only on parameters, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface IntDef {
        int[] value() default {};
    }
}
