/*
 * Puts a full-screen overlay window over everything, which touches pass through, and tints the
 * screen for eye care. Each instance registers itself with NightModeManager when it is
 * constructed. show adds the overlay to the application's WindowManager. hide removes it.
 * invalidate makes onDraw read the manager's enabled flag, color temperature, intensity and
 * darkness again. hide and invalidate do nothing until a show has succeeded, because mOverlay and
 * mWindowManager are set together only after addView works.
 */
package com.torlebex.qmsdk.app.eyemodel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.torlebex.qmsdk.tools.LogCat;

import unnamed.NightModeManager;

/**
 * 护眼模式的覆盖层：在悬浮窗中铺一层全屏、不接收触摸的滤色。
 * 创建时注册到NightModeManager；颜色取自它的色温（K）、强度（滤色不透明度，百分比）和暗度（黑色不透明度，百分比），
 * 护眼模式未开启时不绘制。
 */
public class TwilightView {

    private View mOverlay;
    private WindowManager mWindowManager;

    public TwilightView() {
        NightModeManager.getInstance().registerView(this);
    }

    /**
     * 把覆盖层加到窗口；没有Context或没有悬浮窗权限时不显示
     */
    public void show() {
        Context context = NightModeManager.getInstance().getContext();
        // A second show while the overlay is up returns here, so the window is never added twice.
        if (mOverlay != null || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        // From Android O on, app overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
        // use the system alert type.
        @SuppressWarnings("deprecation")
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Not focusable and not touchable, so keys and touches reach the windows below. The layout
        // flags let the window cover the whole screen instead of being limited to the normal
        // layout area.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        View overlay = new FilterView(appContext);
        try {
            windowManager.addView(overlay, params);
            // Fields are set only after addView succeeds, so after a failed show a later call can
            // try again.
            mOverlay = overlay;
            mWindowManager = windowManager;
        } catch (RuntimeException e) {
            // No overlay permission: the eye-care filter stays off.
            LogCat.e("TwilightView", "show failed: " + e);
        }
    }

    /**
     * 从窗口移除覆盖层
     */
    public void hide() {
        if (mOverlay == null) {
            return;
        }
        try {
            mWindowManager.removeView(mOverlay);
        } catch (RuntimeException e) {
            LogCat.e("TwilightView", "hide failed: " + e);
        }
        // Cleared even when removeView threw, so a later show adds a fresh overlay.
        mOverlay = null;
        mWindowManager = null;
    }

    /**
     * 按NightModeManager当前的设置重画
     */
    public void invalidate() {
        if (mOverlay != null) {
            mOverlay.invalidate();
        }
    }

    /**
     * @param kelvin 色温
     * @return 该色温的光的颜色（黑体近似）
     */
    static int colorOfTemperature(int kelvin) {
        // Clamps to 1000..40000 K and works in hundreds of kelvin, e.g. 6500 K gives temp 65.
        double temp = Math.max(1000, Math.min(40000, kelvin)) / 100.0;
        double red;
        double green;
        double blue;
        // Example 3000 K: temp 30, red 255, green 99.47*ln(30)-161.12 ≈ 177, blue
        // 138.52*ln(20)-305.04 ≈ 110.
        if (temp <= 66) {
            red = 255;
            green = 99.4708025861 * Math.log(temp) - 161.1195681661;
        } else {
            red = 329.698727446 * Math.pow(temp - 60, -0.1332047592);
            green = 288.1221695283 * Math.pow(temp - 60, -0.0755148492);
        }
        // Blue is full at 66 (6600 K) and above, and zero at 19 (1900 K) and below.
        if (temp >= 66) {
            blue = 255;
        } else if (temp <= 19) {
            blue = 0;
        } else {
            blue = 138.5177312231 * Math.log(temp - 10) - 305.0447927307;
        }
        return Color.rgb(clamp(red), clamp(green), clamp(blue));
    }

    private static int clamp(double value) {
        // Rounds and limits the value to a 0..255 channel, since the fitted curves can fall below
        // 0 or exceed 255.
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static int percentToAlpha(int percent) {
        // Limits to 0..100, then scales with integer division: 50 gives 127, 100 gives 255.
        return Math.max(0, Math.min(100, percent)) * 255 / 100;
    }

    private static final class FilterView extends View {

        FilterView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            NightModeManager manager = NightModeManager.getInstance();
            if (!manager.isEnabled()) {
                return;
            }
            int tint = colorOfTemperature(manager.getColorTemperature());
            // The tint layer is drawn first and the black darkening layer over it. When the
            // manager is disabled nothing is drawn, so the window stays fully transparent.
            canvas.drawColor(Color.argb(percentToAlpha(manager.getIntensity()), Color.red(tint), Color.green(tint),
                    Color.blue(tint)));
            canvas.drawColor(Color.argb(percentToAlpha(manager.getAlpha()), 0, 0, 0));
        }
    }
}
