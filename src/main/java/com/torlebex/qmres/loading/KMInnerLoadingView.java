/*
 * Hosts one indeterminate ProgressBar, centred in a FrameLayout. controlAnimation only switches
 * that bar between VISIBLE and GONE, and the frame keeps its own visibility.
 */
package com.torlebex.qmres.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 页面内的加载中视图：居中的转圈，controlAnimation 控制转圈的开始与停止
 */
public class KMInnerLoadingView extends FrameLayout {
    private final ProgressBar progressBar;

    public KMInnerLoadingView(Context context) {
        this(context, null);
    }

    public KMInnerLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KMInnerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bar is created in code rather than inflated, so every constructor path ends here
        // with exactly one spinner child.
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * start 为 true 时显示并转动，为 false 时停止并隐藏转圈
     */
    public void controlAnimation(boolean start) {
        progressBar.setVisibility(start ? VISIBLE : GONE);
    }
}
