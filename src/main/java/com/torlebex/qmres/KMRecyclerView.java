/*
 * RecyclerView that can switch off its item animations and that stops a fling as soon as a new
 * touch goes down.
 */
package com.torlebex.qmres;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * 允许添加动画控制
 */
public class KMRecyclerView extends RecyclerView {


    public KMRecyclerView(Context context) {
        super(context);
    }

    public KMRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Setting every duration to 0 makes add, change, move and remove updates apply at once.
     * Turning off change animations on a SimpleItemAnimator also makes a changed item rebind in
     * its existing holder instead of cross-fading between two holders.
     */
    public void closeDefaultAnimator() {
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator == null) {
            return;
        }

        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a fling, a touch down stops the scroll and is intercepted by the list, so
        // children do not receive that touch as the start of a click.
        if (getScrollState() == SCROLL_STATE_SETTLING) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 惯性滑动中按下时，停止滚动并拦截本次事件
                stopScroll();
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);

    }

}
