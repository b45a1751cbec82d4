/*
 * Shows the same centred indeterminate spinner as KMInnerLoadingView, but over a drawable
 * background that is set once in the constructor. Every constructor chains to the three-argument
 * one, so the background is always applied.
 */
package com.torlebex.qmres.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.torlebex.qmres.R;

/**
 * 浮在页面上的加载中视图：深色圆角卡片上的转圈，controlAnimation 控制转圈的开始与停止
 */
public class KMFloatingLoadingView extends KMInnerLoadingView {

    public KMFloatingLoadingView(Context context) {
        this(context, null);
    }

    public KMFloatingLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KMFloatingLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.km_ui_loading_shape_background);
    }
}
