/*
 * An EditText that decides, during a drag, whether its parent may take over the touch. While the
 * text can still scroll up, the field keeps the gesture. Once it is at the top and slide-to-finish
 * is enabled, the parent may intercept, so a downward drag can be handled by the parent instead of
 * the text.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class CustomerDownSlideFinishEditText extends AppCompatEditText {

    /**
     * When false, the field always keeps move events and the parent never gets the drag.
     */
    public boolean slideFinishEnabled = true;

    public CustomerDownSlideFinishEditText(@NonNull Context context) {
        super(context);
    }

    public CustomerDownSlideFinishEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerDownSlideFinishEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only DOWN and MOVE are inspected; UP and CANCEL pass straight to the normal handling.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (slideFinishEnabled) {//如果允许下滑结束
                //滚动到顶部后交给父布局处理下滑
                boolean shouldIntercept = canScrollVertically(-1);//是否还能向上滚动
                // Example: text scrolled down, canScrollVertically(-1) is true and the parent is
                // blocked; at the top it is false and the parent may intercept.
                getParent().requestDisallowInterceptTouchEvent(shouldIntercept);
            } else {
                //常规情况请求不拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //常规情况请求不拦截触摸事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setIsEnableSlideFinish(boolean isEnable) {
        this.slideFinishEnabled = isEnable;
    }
}
