package com.torlebex.qmbook.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;

/**
 * Gives a LinearLayout a pressed look by recoloring its GradientDrawable background while a touch
 * is down. Every constructor calls initColors to load the default pressed and normal colors.
 * onTouchEvent switches between the two colors on down, up and cancel, and the setters replace
 * either one.
 */
public class QMLinearLayout extends LinearLayout {
    public int mPressColor;
    public int mNormalColor;

    public QMLinearLayout(Context context) {
        super(context);
        initColors(context);
    }

    public QMLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public QMLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    // 公用的背景颜色更新方法
    public final void updateBackgroundColor(boolean isPress) {
        Drawable background = getBackground();
        // Any other background, or none, is left untouched, so the colors then have no visible
        // effect.
        if (!(background instanceof GradientDrawable)) {
            return;
        }
        ((GradientDrawable) background).setColor(isPress ? mPressColor : mNormalColor);
    }

    public final void initColors(Context context) {
        mPressColor = ContextCompat.getColor(context,R.color.color_f5f5f5);
        mNormalColor = ContextCompat.getColor(context,R.color.white);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                updateBackgroundColor(true);
                break;

            // Up or cancel restores the normal color, and touch handling itself still goes to
            // LinearLayout.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateBackgroundColor(false);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The new normal color reaches the background only at the next up or cancel. invalidate alone
     * redraws the unchanged drawable.
     */
    public void setNormalColor(int color) {
        this.mNormalColor = color;
        invalidate();
    }

    public void setPressColor(int color) {
        this.mPressColor = color;
    }

}
