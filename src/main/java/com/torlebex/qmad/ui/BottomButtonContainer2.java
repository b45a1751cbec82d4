/*
 * Handles down events for a button container with a swipe-click policy. In slide mode "4" it asks
 * the parent chain not to intercept the rest of the gesture, and in any other mode it allows
 * interception, unless touch interception is disabled globally. Unlike BottomButtonContainer, it
 * only adjusts interception and never notifies the policy.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.utils.AdUtil;
import unnamed.SwipeClickPolicy;

/**
 * 支持滑动点击策略的按钮容器
 */
public class BottomButtonContainer2 extends RelativeLayout {
    public SwipeClickPolicy insertPageSwipeClickHelper;

    public BottomButtonContainer2(@NonNull Context context) {
        super(context);
    }

    public BottomButtonContainer2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomButtonContainer2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取滑动模式，为"4"时禁止父容器拦截触摸事件
     *
     * @return 滑动模式，未设置策略时为"1"
     */
    private String getSlideMode() {
        if (insertPageSwipeClickHelper == null) {
            return "1";
        } else {
            return insertPageSwipeClickHelper.getSlideMode();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // With no policy set the mode is "1", so the parent stays allowed to intercept.
            boolean code4 = "4".equals(getSlideMode());
            if (!AdUtil.isTouchInterceptDisabled()) {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(code4);
                }
            }
        }
        // The return value is whatever RelativeLayout decides; this container only changes the
        // parent's permission.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置滑动点击策略
     *
     * @param insertPageSwipeClickHelper 设置滑动点击策略
     */
    public void setInsertPageSwipeClickHelper(SwipeClickPolicy insertPageSwipeClickHelper) {
        // Null is accepted and returns the container to mode "1".
        this.insertPageSwipeClickHelper = insertPageSwipeClickHelper;
    }
}
