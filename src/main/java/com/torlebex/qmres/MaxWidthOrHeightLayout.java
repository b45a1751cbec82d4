/*
 * Caps a FrameLayout's measured size by rewriting the measure specs before the normal frame
 * measuring runs. The caps start as fractions of the screen size. The setters replace them with
 * pixel values and request a new layout.
 */
package com.torlebex.qmres;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

/**
 * 宽高有上限的 FrameLayout：默认最宽为屏宽的 80%，最高为屏高的 60%，可用 setMaxWidth/setMaxHeight
 * 改为像素值（0 表示不限）。
 */
public class MaxWidthOrHeightLayout extends FrameLayout {
    private int maxWidth;
    private int maxHeight;

    public MaxWidthOrHeightLayout(Context context) {
        this(context, null);
    }

    public MaxWidthOrHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxWidth = (int) (metrics.widthPixels * 0.8f);
        maxHeight = (int) (metrics.heightPixels * 0.6f);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(limit(widthMeasureSpec, maxWidth), limit(heightMeasureSpec, maxHeight));
    }

    private static int limit(int measureSpec, int max) {
        // A cap of 0 or less leaves the spec untouched, which means no limit.
        if (max <= 0) {
            return measureSpec;
        }
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // An UNSPECIFIED spec, or one larger than the cap, is replaced by the cap. EXACTLY stays
        // exact and the other modes become AT_MOST. For example, AT_MOST 1000 with a cap of 864
        // gives AT_MOST 864.
        if (mode == MeasureSpec.UNSPECIFIED || size > max) {
            return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        return measureSpec;
    }
}
