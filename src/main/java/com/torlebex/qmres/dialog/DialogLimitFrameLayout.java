/*
 * A FrameLayout that caps the height it measures to at most a settable value, while keeping the
 * normal FrameLayout measuring for everything else. Setting the cap triggers a new layout pass,
 * and the cap is applied by rewriting the height spec before the normal measure runs.
 */
package com.torlebex.qmres.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 弹窗内容容器：高度不小于最小高度（setMinimumHeight），不大于 setMaxHeight 设定的最大高度
 */
public class DialogLimitFrameLayout extends FrameLayout {
    /**
     * 最大高度，0 表示不限制
     */
    private int maxHeight;

    public DialogLimitFrameLayout(@NonNull Context context) {
        super(context);
    }

    public DialogLimitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogLimitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any value of zero or below turns the cap off, because onMeasure only rewrites the spec when
     * maxHeight is positive. requestLayout makes the new cap take effect on the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // The content may take at most maxHeight; with an exact spec larger than that the
            // spec is lowered to maxHeight.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                // For example, with maxHeight 600, an AT_MOST 1000 or EXACTLY 1000 spec both
                // become AT_MOST 600, an UNSPECIFIED spec becomes AT_MOST 600, and an EXACTLY 400
                // spec is kept, so children still get exactly 400.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
