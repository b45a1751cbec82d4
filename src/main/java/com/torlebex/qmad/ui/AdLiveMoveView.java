/*
 * Draws a row of white vertical bars whose tops jump to random heights, redrawing about every
 * 300ms while the view keeps drawing. Bar geometry uses a fixed 48 by 144 box set on each size
 * change rather than the view's real size.
 */
package com.torlebex.qmad.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class AdLiveMoveView extends View {
    public Paint paint;
    public float barCount = 3;

    /**
     * The integer-truncated width of each bar slot. With width 48 and three bars, (int)(48 * 0.6 /
     * 3) = (int)9.6 = 9.
     */
    public float barStep;

    /**
     * Pixels trimmed from the left of each slot, leaving a gap between bars.
     */
    public int barOffset = 2;
    public float itemWidth;
    public float viewHeight;

    public LinearGradient gradient;

    public ObjectAnimator animator;

    /**
     * Holds only the random value of the last bar drawn.
     */
    public double lastRandom;

    public AdLiveMoveView(Context context) {
        super(context);
        initPaint();
    }

    public AdLiveMoveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AdLiveMoveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void invalidateLater() {
        postInvalidateDelayed(300);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bar i spans from 9.6 + i * 9 + 2 to 9.6 + (i + 1) * 9, so bar 0 covers 11.6..18.6. Its
        // top is 144 times a fresh random value and its bottom is 144.
        for (int index = 0; index < barCount; index++) {
            lastRandom = Math.random();

            float itemLeft = (float) (itemWidth * 0.4 / 2 + index * barStep + barOffset);
            float itemTop = (float) (viewHeight * lastRandom);
            float itemRight = (float) (itemWidth * 0.4 / 2 + barStep * (index + 1));
            float itemBottom = viewHeight;
            canvas.drawRect(itemLeft, itemTop, itemRight, itemBottom, paint);
        }
        // Each draw schedules the next one 300ms later, which keeps the animation running.
        invalidateLater();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemWidth = 48;
        viewHeight = 144;
        barStep = (int) (itemWidth * 0.6 / barCount);
        // Both gradient colors are white, so the bars paint as plain white.
        gradient = new LinearGradient(0, 0, barStep, viewHeight,
                Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }
}
