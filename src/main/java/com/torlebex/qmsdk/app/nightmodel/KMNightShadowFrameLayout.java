/*
 * A full-size view that shows a half-transparent black shade in night mode and is GONE otherwise.
 * setNightModel reapplies only when the mode or the visibility disagree, refreshNightModel always
 * reapplies, and initNightModel applies once, without the fade when immediately is true. All three
 * go through apply, which sets visibility and alpha.
 */
package com.torlebex.qmsdk.app.nightmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.ThemeManager;

/**
 * 夜间模式蒙层：盖在页面最上层的半透明黑色，不接收触摸。夜间模式（ThemeManager.NIGHT_MODE_ON）
 * 时显示，日间时隐藏；可选淡入淡出过渡。
 */
public class KMNightShadowFrameLayout extends FrameLayout {
    /**
     * 夜间蒙层颜色
     */
    public static final int NIGHT_SHADOW_COLOR = 0x80000000;
    /**
     * Fade-in length in milliseconds.
     */
    private static final int TRANSITION_DURATION = 300;

    private int nightMode = ThemeManager.NIGHT_MODE_OFF;
    private boolean showTransition;

    public KMNightShadowFrameLayout(Context context) {
        this(context, null);
    }

    public KMNightShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
        setBackgroundColor(NIGHT_SHADOW_COLOR);
        setVisibility(GONE);
    }

    /**
     * 设定初始模式
     *
     * @param immediately true 时不做过渡动画
     */
    public void initNightModel(int nightMode, boolean immediately) {
        // The caller's transition setting is saved and restored, so immediately affects only this
        // one call.
        boolean transition = showTransition;
        if (immediately) {
            showTransition = false;
        }
        setNightModel(nightMode);
        showTransition = transition;
    }

    /**
     * 切换模式；与当前相同时不变
     */
    public void setNightModel(int nightMode) {
        // Also reapplies when the mode is unchanged but the visibility no longer matches it, e.g.
        // night mode while the view is GONE.
        if (this.nightMode == nightMode && (getVisibility() == VISIBLE) == isNight(nightMode)) {
            return;
        }
        this.nightMode = nightMode;
        apply();
    }

    /**
     * 按给定模式重新显示蒙层（即使模式未变）
     */
    public void refreshNightModel(int nightMode) {
        this.nightMode = nightMode;
        apply();
    }

    public int getNightModel() {
        return nightMode;
    }

    public void setShowTransition(boolean showTransition) {
        this.showTransition = showTransition;
    }

    private static boolean isNight(int nightMode) {
        return nightMode == ThemeManager.NIGHT_MODE_ON;
    }

    private void apply() {
        // A running fade is cancelled first so it can't overwrite the alpha set below. Alpha goes
        // back to 1 when hiding, so a later show without transition is fully opaque.
        animate().cancel();
        if (isNight(nightMode)) {
            setVisibility(VISIBLE);
            if (showTransition) {
                setAlpha(0f);
                animate().alpha(1f).setDuration(TRANSITION_DURATION).start();
            } else {
                setAlpha(1f);
            }
        } else {
            setAlpha(1f);
            setVisibility(GONE);
        }
    }
}
