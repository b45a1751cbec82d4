/*
 * Gives an AppCompatImageView press feedback. ACTION_DOWN sets the press alpha, and ACTION_UP or
 * ACTION_CANCEL restores the alpha read when the view was built. The event is then always handed
 * to the superclass, whose result is returned unchanged.
 */
package com.torlebex.qmres.press;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewForPress extends androidx.appcompat.widget.AppCompatImageView {

    private float pressAlpha = 0.7f;
    /**
     * Read once, right after the superclass constructor finishes. A release returns to this value
     * even if alpha was changed from outside in between.
     */
    private final float originAlpha = getAlpha();

    public ImageViewForPress(Context context) {
        super(context);
    }

    public ImageViewForPress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewForPress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置press payload; 默认为0.7
     */
    public void setPressAlpha(float pressAlpha) {
        this.pressAlpha = pressAlpha;
    }

    private void handlePress(boolean isOnPressed) {
        // A press alpha of 1 or more, or below 0, disables both dimming and restoring. For
        // example, after setPressAlpha(1.5f) the alpha is never touched.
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
