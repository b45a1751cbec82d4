/*
 * Dims a ConstraintLayout while it is touched. ACTION_DOWN applies the press alpha, and ACTION_UP
 * or ACTION_CANCEL restores the alpha captured at construction. The event always goes on to
 * ConstraintLayout, so its own touch and click handling still run.
 */
package com.torlebex.qmres.press;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 封装View Press apha变化，使用此控件alpha，需要外部手动setAlpha(1)
 * 原因：本类中的originAlpha，外部setAlpha后，本类监听不到
 */
public class ConstraintLayoutForPress extends ConstraintLayout {

    private float pressAlpha = 0.7f;
    /**
     * This is initialised after the superclass constructor returns, so it holds whatever alpha
     * that constructor left on the view. It is never updated, so a release always returns to this
     * value.
     */
    private final float originAlpha = getAlpha();

    public ConstraintLayoutForPress(Context context) {
        super(context);
    }

    public ConstraintLayoutForPress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutForPress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置select payload; 默认为0.7
     */
    public void setPressAlpha(float pressAlpha) {
        this.pressAlpha = pressAlpha;
    }

    private void handlePress(boolean isOnPressed){
        // Values outside [0, 1) switch the effect off completely. With 1 or -0.2, neither press
        // nor release touches alpha.
        if (pressAlpha >= 1 || pressAlpha < 0){
            return;
        }

        if (isOnPressed) {
            setAlpha(pressAlpha);
        } else {
            setAlpha(originAlpha);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handlePress(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handlePress(false);
                break;
        }
        return super.onTouchEvent(event);
    }


}
