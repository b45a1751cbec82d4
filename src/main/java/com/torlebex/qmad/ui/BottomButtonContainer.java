/*
 * Button container in an insert-page ad that lets a swipe-click helper claim touches. On each down
 * event, unless touch interception is disabled globally, it asks its parent not to intercept when
 * the slide mode is "4" and allows interception otherwise. In mode "4" it also notifies the
 * helper. Its own intercept result is always what RelativeLayout returns.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.AdManager;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.InsertPageSwipeClickHelper;

/**
 * 阅读器中插屏广告按钮所在容器
 *
 */

public class BottomButtonContainer extends RelativeLayout {
    public InsertPageSwipeClickHelper insertPageSwipeClickHelper;

    public BottomButtonContainer(@NonNull Context context) {
        super(context);
    }

    public BottomButtonContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomButtonContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取滑动模式，为"4"时由本容器处理点击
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
            // A null helper yields "1", so mode "4" can only come from a set helper, and the
            // helper is non-null where onTriggered is called.
            boolean code4 = "4".equals(getSlideMode());
            if (!AdUtil.isTouchInterceptDisabled()) {
                if (getParent() != null) {
                    // Requested on down, so in mode "4" the parent chain does not intercept the
                    // later move and up events of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(code4);
                }
                if (code4) {
                    if (AdManager.isDebug()) {
                        Log.d("AdSwipeClickPolicy", "BottomButtonContainer triggered ");
                    }
                    insertPageSwipeClickHelper.onTriggered();
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置滑动点击策略
     *
     * @param insertPageSwipeClickHelper 设置滑动点击策略
     */
    public void setInsertPageSwipeClickHelper(InsertPageSwipeClickHelper insertPageSwipeClickHelper) {
        this.insertPageSwipeClickHelper = insertPageSwipeClickHelper;
    }
}
