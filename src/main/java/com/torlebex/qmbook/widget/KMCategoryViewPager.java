/*
 * A ViewPager that leaves small or mostly vertical drags to its children, such as a nested
 * RecyclerView, and considers intercepting only clearly horizontal moves.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 拦截viewpager嵌套RecyclerView左右滑动。
 */
public class KMCategoryViewPager extends ViewPager {

    public int downX;
    public int downY;


    public KMCategoryViewPager(Context context) {
        super(context);
    }

    public KMCategoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptValue = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                interceptValue = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                int deltaX = moveX - downX;
                int deltaY = moveY - downY;

                // A move within 16 px on both axes, or one at least as vertical as it is
                // horizontal, is not intercepted; for example, dx 30 with dy 10 may be taken,
                // while dx 10 with dy 30 is not.
                if ((Math.abs(deltaX) <= 16 && Math.abs(deltaY) <= 16) || (Math.abs(deltaX) <= Math.abs(deltaY))) {
                    interceptValue = false;
                } else {
                    interceptValue = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;

        }

        // Because of short-circuiting, super sees only the events this method would take, and
        // ViewPager's own drag logic makes the final decision.
        return interceptValue && super.onInterceptTouchEvent(ev);
    }
}
