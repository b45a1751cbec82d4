/*
 * Gives an AppCompatTextView press feedback. ACTION_DOWN sets the press alpha, and ACTION_UP or
 * ACTION_CANCEL restores the alpha read at construction. The event always continues to the
 * superclass, so text selection and clicks behave as before.
 */
package com.torlebex.qmres.press;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TextViewForPress extends androidx.appcompat.widget.AppCompatTextView {

    private float pressAlpha = 0.7f;
    /**
     * Not final, but nothing in this class reassigns it, so it keeps the alpha the view had when
     * its constructor ran.
     */
    private float originAlpha = getAlpha();

    public TextViewForPress(Context context) {
        super(context);
    }

    public TextViewForPress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewForPress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置select payload; 默认为0.7
     */
    public void setPressAlpha(float pressAlpha) {
        this.pressAlpha = pressAlpha;
    }

    private void handlePress(boolean isOnPressed) {
        // Checked on every call. An out-of-range value such as 1.0 makes both press and release do
        // nothing.
        if (pressAlpha >= 1 || pressAlpha < 0) {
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
