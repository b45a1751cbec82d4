/*
 * Times one animated image from its first draw. Each call to draw turns the elapsed time into a 0
 * to 1 fraction for the subclass's onDraw, and returns false once the duration has passed so the
 * caller can drop the image.
 */
package com.torlebex.qmres.animation.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

/**
 * 动画中的一个图片元素：从第一次绘制起计时，在duration内按进度绘制，结束后不再绘制。
 */
public abstract class BaseDrawable {

    @NonNull
    protected final Bitmap bitmap;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final long duration;
    private long startTime = -1;

    /**
     * @param bitmap   图片
     * @param duration 动画时长（毫秒）
     */
    public BaseDrawable(@NonNull Bitmap bitmap, long duration) {
        this.bitmap = bitmap;
        // Clamped to at least 1 ms so that computing the fraction never divides by zero.
        this.duration = Math.max(1L, duration);
    }

    /**
     * 绘制当前时刻的一帧
     *
     * @param canvas 画布
     * @param now    当前时间（毫秒，SystemClock.uptimeMillis）
     * @return 动画是否还未结束
     */
    public final boolean draw(@NonNull Canvas canvas, long now) {
        // -1 means not yet drawn, so the first frame fixes the start time and the fraction begins
        // at 0. Example: duration 900, first draw at 1000; a draw at 1450 gets fraction 0.5, and
        // one at 1900 returns false.
        if (startTime < 0) {
            startTime = now;
        }
        long elapsed = now - startTime;
        if (elapsed >= duration) {
            return false;
        }
        onDraw(canvas, (float) elapsed / duration);
        return true;
    }

    /**
     * @param canvas   画布
     * @param fraction 进度，0到1
     */
    protected abstract void onDraw(@NonNull Canvas canvas, float fraction);
}
