/*
 * Horizontal scroll view with a hidden scrollbar that records whether it sits at the left or right
 * edge and uses that to decide whether its parent may intercept touches. A down event always
 * blocks the parent; a move blocks it only while the view is between its edges and its child is
 * wider than the view.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class KMHorizontalScrollView extends HorizontalScrollView {

    /**
     * Cached maximum scroll offset; 0 or less means not yet computed. Example: child 1000 px wide
     * in a 400 px view gives 600.
     */
    public int maxScrollX = 0;
    /**
     * Both flags start false and are updated only in onScrollChanged, so before the first scroll
     * the parent is blocked on moves whenever canScroll is true.
     */
    public boolean atStart = false;
    public boolean atEnd = false;

    public KMHorizontalScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public KMHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public KMHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
    }

    private int getMaxScrollX() {
        if (maxScrollX <= 0) {
            // Assumes a first child exists. Once positive the value is kept, so a later change in
            // child width does not update it.
            maxScrollX = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
        }
        return maxScrollX;
    }

    public final boolean canScroll() {

        int svWidth = getMeasuredWidth();
        View childView = getChildAt(0);
        // Compares this view's measured width with the child's laid-out width.
        if (childView != null && svWidth < childView.getWidth()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // At either edge the parent may intercept, so a swipe that starts at an edge can
                // be taken by an enclosing scroller.
                getParent().requestDisallowInterceptTouchEvent(!(atStart || atEnd) && canScroll());
                break;
            case MotionEvent.ACTION_DOWN:
                // Blocking on down lets this view keep the gesture until a move decides otherwise.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int maxScrollX = getMaxScrollX();

        // Edges use exact comparison: a scroll position one pixel short of the cached maximum
        // counts as neither edge.
        if (getScrollX() == 0) {
            atStart = true;
            atEnd = false;
        } else if (getScrollX() == maxScrollX) {
            atEnd = true;
            atStart = false;
        } else {
            atStart = false;
            atEnd = false;
        }
    }
}
