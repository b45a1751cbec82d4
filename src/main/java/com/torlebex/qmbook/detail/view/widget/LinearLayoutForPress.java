/*
 * LinearLayout that dims itself to pressAlpha while a touch is down. On release or cancel it
 * returns to the alpha read right after the superclass constructor. A pressAlpha of 1.0, the
 * default, or any negative value turns the effect off. Touch events are still passed to the
 * superclass unchanged, so click handling keeps working.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 按压时改变透明度的 LinearLayout
 */
public class LinearLayoutForPress extends LinearLayout {
    /**
     * 按压时的透明度(默认不透明)
     */
    public float pressAlpha = 1.0f;
    /**
     * 常态的透明度
     */
    public final float normalAlpha;

    public LinearLayoutForPress(Context context) {
        super(context);
        this.normalAlpha = this.getAlpha();
    }

    public LinearLayoutForPress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.normalAlpha = this.getAlpha();
    }

    public LinearLayoutForPress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.normalAlpha = this.getAlpha();
    }

    /**
     * 根据 isPress 状态更新 view.alpha 的值
     */
    public final void updateAlpha(boolean isPress) {
        // Only values from 0 up to just below 1 take effect, such as the 0.7 set by the title bar.
        // Out-of-range values leave the alpha untouched.
        if (pressAlpha >= 1.0f || pressAlpha < 0.0f) {
            return;
        }
        if (isPress) {
            setAlpha(this.pressAlpha);
        } else {
            setAlpha(this.normalAlpha);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up and cancel change the alpha. Moves leave it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateAlpha(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateAlpha(false);
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 设置按压状态时的透明度
     */
    public void setPressAlpha(float pressAlpha) {
        // No range check is made here. An out-of-range value simply disables the effect in
        // updateAlpha.
        this.pressAlpha = pressAlpha;
    }

}
