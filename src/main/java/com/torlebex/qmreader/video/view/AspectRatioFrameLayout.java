package com.torlebex.qmreader.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.torlebex.qmreader.R;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A layout that resizes itself according to a target aspect ratio.
 */
public final class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Either the width or the height is reduced so that the frame keeps the aspect ratio.
     */
    public static final int RESIZE_MODE_FIT = 0;
    /**
     * The measured width is kept and the height is derived from the aspect ratio.
     */
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    /**
     * The measured height is kept and the width is derived from the aspect ratio.
     */
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    /**
     * The measured size is kept and the aspect ratio is ignored.
     */
    public static final int RESIZE_MODE_FILL = 3;
    /**
     * Either the width or the height is enlarged so that the frame covers the measured area.
     */
    public static final int RESIZE_MODE_ZOOM = 4;

    /**
     * Allowed relative gap between the target ratio and the measured ratio, as a fraction: 0.01
     * means 1%.
     */
    public static final float MAX_ASPECT_RATIO_DEVIATION = 0.01F;

    /**
     * 播放视频的图片缩放模式
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResizeMode {
    }

    /**
     * A listener notified of the aspect ratios after each measure.
     */
    public interface AspectRatioListener {

        /**
         * Called after the {@link AspectRatioFrameLayout} has been measured.
         *
         * @param targetAspectRatio   The aspect ratio that the {@link AspectRatioFrameLayout} is
         *                            attempting to match.
         * @param naturalAspectRatio  The width to height ratio of the measured size.
         * @param aspectRatioMismatch True if the measured ratio deviated from the target aspect ratio
         *                            by more than the allowed tolerance. False otherwise.
         */
        void onAspectRatioChanged(float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch);

    }

    public float aspectRatio;
    public int resizeMode;
    @Nullable
    public AspectRatioListener aspectRatioListener;
    public final AspectRatioUpdater updater;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        resizeMode = RESIZE_MODE_FIT;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, 0, 0);
            try {
                // The resize mode can come from the XML attribute and falls back to FIT when it is
                // absent.
                resizeMode = a.getInt(R.styleable.AspectRatioFrameLayout_resize_mode, RESIZE_MODE_FIT);
            } finally {
                a.recycle();
            }
        }
        updater = new AspectRatioUpdater();
    }

    /**
     * Returns the {@link ResizeMode}.
     */
    public int getResizeMode() {
        return resizeMode;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or less, including the default 0 before setAspectRatio, keeps the plain
        // FrameLayout size and notifies no listener.
        if (aspectRatio <= 0) {
            // Aspect ratio not set.
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = width / (float) height;
        // Positive means the target is wider than the measured box. For example, a target of 16/9
        // ≈ 1.778 in a 1080x1080 box gives 1.778 / 1.0 - 1 = 0.778.
        float aspectDeviation = aspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeviation) <= MAX_ASPECT_RATIO_DEVIATION) {
            // We're within the allowed tolerance.
            updater.scheduleUpdate(aspectRatio, viewAspectRatio, /* aspectRatioMismatch= */ false);
            return;
        }

        // With the 16:9 target in a 1080x1080 box, FIT shrinks the height to 1080 / 1.778 = 607,
        // while ZOOM widens the width to 1080 * 1.778 = 1920.
        switch (resizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                height = (int) (width / aspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * aspectRatio);
                break;
            case RESIZE_MODE_ZOOM:
                if (aspectDeviation > 0) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
                break;
            case RESIZE_MODE_FIT:
                if (aspectDeviation > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
            default:
                // Fill and unknown modes keep the measured size.
                break;
        }

        // A mismatch is reported even in FILL or an unknown mode, where the size is left as
        // measured.
        updater.scheduleUpdate(aspectRatio, viewAspectRatio, /* aspectRatioMismatch= */ true);
        // Measuring again with EXACTLY specs makes the children measure against the adjusted size,
        // not the first pass.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }

    /**
     * Sets the aspect ratio that this {@link AspectRatioFrameLayout} should attempt to match, as a
     * ratio of width to height.
     *
     * @param widthHeightRatio The width to height ratio.
     */
    public void setAspectRatio(float widthHeightRatio) {
        // A new layout is requested only when the value actually changes.
        if (aspectRatio != widthHeightRatio) {
            aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    /**
     * Sets the {@link AspectRatioFrameLayout.AspectRatioListener}.
     *
     * @param listener The listener to be notified about aspect ratios, or null to remove the
     *                 current listener.
     */
    public void setAspectRatioListener(@Nullable AspectRatioListener listener) {
        aspectRatioListener = listener;
    }

    /**
     * Sets the {@link ResizeMode}.
     *
     * @param resizeMode The {@link ResizeMode}.
     */
    public void setResizeMode(@ResizeMode int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    /**
     * Passes the latest measure result to the listener through a posted Runnable, outside the
     * measure pass.
     */
    public final class AspectRatioUpdater implements Runnable {

        public boolean pending;
        public float targetAspectRatio;
        public float naturalAspectRatio;
        public boolean aspectRatioMismatch;

        public void scheduleUpdate(float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch) {
            this.targetAspectRatio = targetAspectRatio;
            this.naturalAspectRatio = naturalAspectRatio;
            this.aspectRatioMismatch = aspectRatioMismatch;
            // Several measures before the post runs produce one callback, and it carries only the
            // most recent values.
            if (!pending) {
                pending = true;
                AspectRatioFrameLayout.this.post(this);
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void run() {
            // The flag is cleared even when no listener is set, so a later measure can post again.
            pending = false;
            if (aspectRatioListener == null) {
                return;
            }
            aspectRatioListener.onAspectRatioChanged(targetAspectRatio, naturalAspectRatio, aspectRatioMismatch);
        }

    }

}
