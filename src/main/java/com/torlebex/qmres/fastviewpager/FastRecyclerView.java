/*
 * A RecyclerView that ends a fling on the first touch: a down event while settling is taken by the
 * list itself, so children get no tap from the touch that stops scrolling.
 */
package com.torlebex.qmres.fastviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 惯性滑动中按下时，拦截事件并停止滑动
 */


public class FastRecyclerView extends RecyclerView {
    public FastRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FastRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FastRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (getScrollState() == SCROLL_STATE_SETTLING && e.getAction() == MotionEvent.ACTION_DOWN) {
            //拦截事件，停止滚动
            stopScroll();
            // Returning true sends the rest of this gesture to this view's own onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }
}
