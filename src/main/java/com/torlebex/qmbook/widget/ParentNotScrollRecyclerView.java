/*
 * Decides on each move gesture whether the parent of this horizontally scrolling list may
 * intercept touches. The down position is stored in onInterceptTouchEvent, each later move is
 * compared with it, and the result combines that direction with the edge checks built on
 * canScrollHorizontally. Normal interception then continues in the superclass.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.KMRecyclerView;

/**
 * Class describe:与nestscrollview嵌套后，滑动时导致事件与nestscrollview 冲突而只能上下滑动。
 */
public class ParentNotScrollRecyclerView extends KMRecyclerView {

    public ParentNotScrollRecyclerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ParentNotScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public ParentNotScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void initView(@NonNull Context context) {

    }

    public int lastDownX;
    public int lastDownY;


    /**
     * Direction 1 means toward the right end. A list that cannot scroll at all counts as being at
     * both edges.
     */
    public final boolean isAtRightEdge() {
        return !canScrollHorizontally(1);
    }

    public final boolean isAtLeftEdge() {
        return !canScrollHorizontally(-1);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownX = (int) e.getX();
                lastDownY = (int) e.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the down point, not from the previous move.
                int disX = (int) (e.getX() - lastDownX);
                int disY = (int) (e.getY() - lastDownY);
                // A move is horizontal when the x offset is larger than the y offset; for example,
                // 30 px by 10 px is horizontal. A horizontal move at either edge tells the parent
                // not to intercept, and any other move lets it intercept.
                boolean isHorizontalScrolling = Math.abs(disX) > Math.abs(disY);
                if ((isHorizontalScrolling && isAtRightEdge()) || (isHorizontalScrolling && isAtLeftEdge())) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

}
