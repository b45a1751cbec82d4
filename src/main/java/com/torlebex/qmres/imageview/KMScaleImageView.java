/*
 * Animates this image view's size by rewriting its layout params on every frame of an endlessly
 * restarting ValueAnimator. setScale builds the animator, startAnimation runs it, and detaching
 * from the window cancels and drops it, so setScale must be called again after reattaching.
 */
package com.torlebex.qmres.imageview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class KMScaleImageView extends AppCompatImageView {

    public ValueAnimator valueAnimator;
    /**
     * Base size that the animated factors multiply. It is captured from the view on the first
     * update that finds it unset and then kept, so later setScale calls scale from the same base.
     */
    private int width;
    private int height;

    public KMScaleImageView(Context context) {
        super(context);
    }

    public KMScaleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    /**
     * Cancels any previous animator before replacing it. Layout params are captured now, so the
     * view must already have them. Example: a base of 100 x 50 with value 1.2 gives 120 x 60.
     */
    public void setScale(long duration, float... values) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(values);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                if (width == 0 || height == 0) {
                    width = getWidth();
                    height = getHeight();
                }
                // Updates are skipped until the view has been measured with a positive size.
                if (width > 0 && height > 0) {
                    layoutParams.width = (int) (width * value);
                    layoutParams.height = (int) (height * value);
                    setLayoutParams(layoutParams);
                }
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Does nothing before setScale, after detach, or while the animator is already running.
     */
    public void startAnimation() {
        if (valueAnimator != null && !valueAnimator.isRunning()) {
            valueAnimator.start();
        }
    }
}
