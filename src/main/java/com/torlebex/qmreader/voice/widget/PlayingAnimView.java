package com.torlebex.qmreader.voice.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * The "now playing" mark: a few vertical bars that rise and fall while playing, stand still when
 * paused and lie flat when stopped.
 */
public class PlayingAnimView extends View {

    public static final int BAR_COUNT = 3;

    public static final long CYCLE_MS = 900L;

    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ValueAnimator animator;

    /**
     * Where the bars are in their cycle, from 0 to 1.
     */
    public float phase;

    public PlayingAnimView(Context context) {
        this(context, null);
    }

    public PlayingAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayingAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint.setColor(0xFFFCA000);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    /**
     * Starts the bars, or lets paused bars go on from where they stood.
     */
    public void startAnim() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(CYCLE_MS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * Holds the bars where they are.
     */
    public void pauseAnim() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    /**
     * Stops the bars and lays them flat.
     */
    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
        }
        phase = 0f;
        invalidate();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning() && !animator.isPaused();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Bars and gaps share the width equally; each bar's height follows the phase, shifted
        // by a third of a cycle from its neighbour.
        float slot = width / (float) (BAR_COUNT * 2 - 1);
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < BAR_COUNT; i++) {
            float barPhase = (phase + i / (float) BAR_COUNT) % 1f;
            float level = animator != null && animator.isStarted()
                    ? 0.3f + 0.7f * Math.abs(1f - 2f * barPhase)
                    : 0.3f;
            float left = getPaddingLeft() + i * 2 * slot;
            canvas.drawRect(left, bottom - height * level, left + slot, bottom, barPaint);
        }
    }
}
