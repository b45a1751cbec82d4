/*
 * Shows topic pages in a horizontal list that snaps one page at a time and settles touch conflicts
 * with its parent. Each constructor creates the adapter, then initView attaches the layout
 * manager, the adapter and a snap helper that reports every snap target to the adapter. The three
 * touch methods share downX and downY, written on ACTION_DOWN. On ACTION_MOVE, a mostly horizontal
 * drag forbids the parent to intercept while the list can still scroll that way, and a mostly
 * vertical drag lets the parent intercept again.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.store.model.entity.BookFriendTopicPageEntity;
import com.torlebex.qmbook.store.view.adapter.BookFriendTopicAdapter;

import java.util.List;

public class BookFriendTopicRecyclerView extends RecyclerView {
    /**
     * Built in each constructor before initView, which needs it both as the adapter and as the
     * receiver of reportExpose.
     */
    @NonNull
    public final BookFriendTopicAdapter topicAdapter;

    public BookFriendTopicRecyclerView(@NonNull Context context) {
        super(context);
        topicAdapter = new BookFriendTopicAdapter(context);
        initView(context);
    }

    public BookFriendTopicRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        topicAdapter = new BookFriendTopicAdapter(context);
        initView(context);
    }

    public BookFriendTopicRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        topicAdapter = new BookFriendTopicAdapter(context);
        initView(context);
    }

    public final void initView(@NonNull Context context) {
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        setAdapter(topicAdapter);
        // 添加PagerSnapHelper实现页面吸附效果
        PagerSnapHelper snapHelper = new PagerSnapHelper() {
            // Runs when a fling is resolved to a page. The chosen position can be
            // RecyclerView.NO_POSITION when no target is found, and it goes to reportExpose
            // unchanged before being returned.
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                topicAdapter.reportExpose(targetPosition);
                return targetPosition;
            }
        };
        snapHelper.attachToRecyclerView(this);
        // The parent is coordinated only through requestDisallowInterceptTouchEvent in the touch
        // methods below, not through nested scrolling.
        setNestedScrollingEnabled(false);
    }

    /**
     * 是否已经滑动到最左边
     *
     * @return 是否已经滑动到最左边
     */
    public final boolean isAtStart() {
        return !canScrollHorizontally(-1);
    }

    /**
     * 是否已经滑动到最右边
     *
     * @return 是否已经滑动到最右边
     */
    public final boolean isAtEnd() {
        return !canScrollHorizontally(1);
    }

    // 记录按下时的坐标
    public int downX;
    public int downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the last ACTION_DOWN, and a positive disX means the
                // finger moved right. Example: down at x=100, now x=160, y unchanged. disX=60
                // counts as horizontal, so the parent is blocked unless the list is already at its
                // start, in which case the parent may take the drag.
                int disX = (int) (ev.getX() - downX);
                int disY = (int) (ev.getY() - downY);

                // 如果滑动方向偏向水平
                if (Math.abs(disX) > Math.abs(disY)) {
                    // 未滑到对应方向的边缘时禁止父View拦截事件
                    getParent().requestDisallowInterceptTouchEvent(disX > 0 ? !isAtStart() : !isAtEnd());
                } else {
                    // 垂直滑动，允许父View拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下的坐标
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int disX = (int) (ev.getX() - downX);
                int disY = (int) (ev.getY() - downY);

                // 如果是水平滑动
                if (Math.abs(disX) > Math.abs(disY)) {
                    // Interception waits until the horizontal move passes the system touch slop.
                    // With a slop of 8px, a 5px drag falls through to super and a 12px drag is
                    // intercepted.
                    if (Math.abs(disX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        // 未滑到对应方向的边缘时禁止父View拦截事件
                        getParent().requestDisallowInterceptTouchEvent(disX > 0 ? !isAtStart() : !isAtEnd());
                        // Returning true takes the gesture from child views, so later moves arrive
                        // in onTouchEvent.
                        return true;  // 拦截滑动事件，避免子View继续消费
                    }
                } else {
                    // 垂直滑动，允许父View拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下的坐标
                downX = (int) e.getX();
                downY = (int) e.getY();
                // Returns true without calling super, so this view claims the gesture but
                // RecyclerView's own handler never sees this DOWN.
                return true;

            case MotionEvent.ACTION_MOVE:
                int disX = (int) (e.getX() - downX);
                int disY = (int) (e.getY() - downY);

                // 如果是水平滑动
                if (Math.abs(disX) > Math.abs(disY)) {
                    // 手指向右滑动且已在最左端，直接消费事件
                    if (disX > 0 && isAtStart()) {
                        // Consumed without super, so a drag past an edge already reached never
                        // reaches RecyclerView's scrolling.
                        return true;
                    }

                    // 手指向左滑动且已在最右端，直接消费事件
                    if (disX < 0 && isAtEnd()) {
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }



    public void setData(List<BookFriendTopicPageEntity> data) {
        topicAdapter.setData(data);
    }
}
