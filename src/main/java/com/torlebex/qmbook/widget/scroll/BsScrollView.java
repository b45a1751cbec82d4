/*
 * Couples a collapsible head with a content container inside the single child of a
 * NestedScrollView. Head and content are found by id after inflation. Measuring makes the child as
 * tall as this view plus the part of the head that can scroll away, and scrollTo and
 * onOverScrolled cap the offset at the head height minus its minimum height. Upward drags from a
 * nested scrolling child first scroll this view until the head is collapsed, and with enterAlways
 * downward drags scroll it back first. Flings go to the content's RecyclerView while it can still
 * scroll down, and every offset change is forwarded to the head.
 */
package com.torlebex.qmbook.widget.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;

import unnamed.ScrollChangeAware;

/**
 * 书架的ScrollView（用于处理head与content嵌套滚动）
 * 1、整个View只有一个直接子View；
 * 2、head容器必须实现ScrollChangeAware接口；
 * 3、content容器内的RecyclerView可向下滚动时，优先由它处理fling；
 */

public class BsScrollView extends NestedScrollView {
    /**
     * When a listener is set, touch up or cancel calls onScrollEnd and settleScroll is not run.
     */
    public interface ScrollListener {
        /**
         * 滑动完成.
         */
        void onScrollEnd();
    }

    /**
     * ScrollView嵌套滚动的head容器view.
     */
    public ViewGroup headView;

    /**
     * head是否实现了滚动回调接口.
     */
    public boolean isHeadScrollAware;

    /**
     * ScrollView嵌套滚动的content容器view.
     */
    public ViewGroup contentView;

    /**
     * Taken from the head_id attribute, or NO_ID when it is absent, and resolved among all
     * descendants only in onFinishInflate, so setHeadId only has an effect if it is called before
     * inflation finishes.
     */
    public int headId;

    /**
     * Read from content_id and resolved once in onFinishInflate, just like headId.
     */
    public int contentId;

    /**
     * 松手后自动展开或收起的滚动距离.
     */
    public int maxScroll = 0;

    /**
     * 下拉时先滚出head.
     */
    public boolean enterAlways;

    /**
     * True from the first nested pre-scroll or nested scroll step until onStopNestedScroll; while
     * it is set, awakenScrollBars only invalidates.
     */
    public boolean isNestedScrolling;

    public ScrollListener listener;

    public BsScrollView(@NonNull Context context) {
        super(context);
        initAttrs(context, null);
    }

    public BsScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public BsScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @Override
    public boolean awakenScrollBars() {
        if (isNestedScrolling) {
            invalidate();
            return true;
        }
        return super.awakenScrollBars();
    }

    /**
     * contentView可见时,高度为自身高度加上head可滚出的高度.
     */
    private int getContentViewHeight() {
        int contentHeight = getMeasuredHeight();
        if (contentView != null && contentView.getVisibility() == VISIBLE) {
            // Example: a measured height of 1000 and a 300-high head with minimum 100 give 1200,
            // so the child still fills this view after scrolling the 200 the head can lose.
            contentHeight += getHeadViewHeight() - getHeadViewMinVisibleHeight();
        }
        return contentHeight;
    }

    /**
     * A head that is not VISIBLE counts as 0 high.
     */
    private int getHeadViewHeight() {
        int headHeight = 0;
        if (headView != null && headView.getVisibility() == VISIBLE) {
            headHeight = headView.getMeasuredHeight();
        }
        return headHeight;
    }

    /**
     * Unlike getHeadViewMinVisibleHeight, this returns the minimum height even when the head is
     * hidden.
     */
    private int getHeadViewMinHeight() {
        if (headView != null) {
            return headView.getMinimumHeight();
        }
        return 0;
    }

    private int getHeadViewMinVisibleHeight() {
        if (headView != null && headView.getVisibility() == VISIBLE) {
            return headView.getMinimumHeight();
        }
        return 0;
    }

    /**
     * head可滚动的最大距离.
     */
    private int getScrollMax() {
        // Example: a 300-high head with minimum height 100 allows 200 of scrolling. For a
        // StickyLinearLayout head, that minimum is set from its sticky children while it is
        // measured.
        return getHeadViewHeight() - getHeadViewMinHeight();
    }

    public void setMaxScroll(int maxScroll) {
        this.maxScroll = maxScroll;
    }

    public void setHeadId(int head_id) {
        this.headId = head_id;
    }

    public void setContentId(int content_id) {
        this.contentId = content_id;
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void setEnterAlways(boolean enterAlways) {
        this.enterAlways = enterAlways;
    }

    public void settleScroll() {
        // The default maxScroll of 0 turns snapping off.
        if (maxScroll <= 0) {
            return;
        }
        int value = getScrollY();
        // Offsets already at either end, or beyond maxScroll, are left alone.
        if (value <= 0 || value >= maxScroll) {
            return;
        }
        // Snaps to the nearer end: with maxScroll 200, an offset of 120 goes to 200, and an offset
        // of 80 or 100 goes to 0.
        if (value > maxScroll / 2) {
            expandHead();
        } else {
            collapseHead();
        }
    }

    public void expandHead() {
        // Posted rather than run directly, so the scroll starts after the current event has been
        // handled.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, getMaxScroll(BsScrollView.this));
            }
        });
    }

    public void collapseHead() {
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, 0);
            }
        });
    }

    @Nullable
    public final RecyclerView findRecyclerView(ViewGroup view) {
        if (view == null) {
            return null;
        }
        // Searches depth-first and returns the first match in child order. Only an instance of
        // exactly RecyclerView matches, so subclasses are searched through but never returned.
        if (view instanceof RecyclerView && view.getClass() == RecyclerView.class) {
            return (RecyclerView) view;
        } else {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                if (child instanceof ViewGroup) {
                    RecyclerView ret = findRecyclerView((ViewGroup) child);
                    if (ret != null) {
                        return ret;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void fling(int velocityY) {
        // content中的RecyclerView还能向下滚动时,由它处理fling.
        RecyclerView recyclerView = findRecyclerView(contentView);
        // canScrollVertically(1) asks whether the list can still move toward its end; once it is
        // at the end, this view takes the fling.
        if (recyclerView != null && recyclerView.canScrollVertically(1)) {
            recyclerView.fling(0, velocityY);
        } else {
            super.fling(velocityY);
        }
    }

    public final void initAttrs(@NonNull Context context, AttributeSet attrs) {
        // Motion event splitting is turned off, so a second finger cannot start a separate gesture
        // on another child.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setMotionEventSplittingEnabled(false);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BsScrollView);
            // Missing attributes fall back to NO_ID and false; without attrs, the current field
            // values stay.
            this.headId = typedArray.getResourceId(R.styleable.BsScrollView_head_id, View.NO_ID);
            this.contentId = typedArray.getResourceId(R.styleable.BsScrollView_content_id, View.NO_ID);
            this.enterAlways = typedArray.getBoolean(R.styleable.BsScrollView_is_enter_always, false);
            typedArray.recycle();
        }
    }

    /**
     * 按自身宽度和content高度重新测量子view.
     */
    public final void remeasureChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // The exact specs ignore each child's own layout params. getContentViewHeight reads
            // the head's measured height, so the head must be measured before this runs.
            view.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getContentViewHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Setup runs only with exactly one direct child. A head id that resolves to nothing also
        // fails the instanceof check and throws.
        if (getChildCount() == 1) {
            headView = (ViewGroup) findViewById(headId);
            contentView = (ViewGroup) findViewById(contentId);
            isHeadScrollAware = headView instanceof ScrollChangeAware;
            if (!isHeadScrollAware) {
                throw new IllegalStateException(getClass().getName()
                        + " is designed for nested scrolling and can only have two direct child");
            }

            // The head receives the current offset as both the old and the new position, so it is
            // refreshed without any movement being reported.
            headView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // 布局变化后按当前滚动位置刷新head.
                    ((ScrollChangeAware) getHeadView(BsScrollView.this)).onScrollChange(v, getScrollX(), getScrollY(), getScrollX(), getScrollY());
                }
            });
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from the specs whatever their mode, so this view fills the space it is
        // offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (headView != null) {
            // The head is measured with an unbounded height first so that its natural height is
            // known to getContentViewHeight. Without a head, no child is measured here.
            headView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            remeasureChildren();
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // The parent gets the first chance at the scroll. This view takes over only when the
        // parent consumed nothing, the drag moves content upward, and the head is not fully
        // collapsed. Example: offset 150, max 200 and dy 80 scroll to 200 and report 50, which
        // leaves 30 for the child.
        boolean hiddenTop = !dispatchNestedPreScroll(dx, dy, consumed, null, type)
                && (dy > 0 && (getScrollY() < getScrollMax()));

        if (hiddenTop) {
            this.isNestedScrolling = true;
            // scrollBy goes through scrollTo, which stops at getScrollMax, so only the distance
            // actually scrolled is reported as consumed.
            int oldScrollY = getScrollY();
            scrollBy(0, dy);
            // 消费距离，否则父view会滚动.
            consumed[1] = getScrollY() - oldScrollY;
        }
        // enterAlways时,下拉先滚出head
        if (enterAlways && dy < 0 && getScrollY() > 0) {
            // The whole dy is reported as consumed, so the inner child does not move while this
            // view still has an offset.
            this.isNestedScrolling = true;
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        // Clearing the flag lets awakenScrollBars use the normal scroll bar behaviour again.
        this.isNestedScrolling = false;
        super.onStopNestedScroll(target, type);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        this.isNestedScrolling = true;
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

    @Override
    public void onOverScrolled(int scrollRangeX, int scrollRangeY, boolean clampedX, boolean clampedY) {
        // The range given to the superclass is capped just as scrollTo caps offsets, so
        // over-scroll handling also stops at getScrollMax.
        super.onOverScrolled(scrollRangeX, Math.min(scrollRangeY, getScrollMax()), clampedX, clampedY);
    }

    @Override
    public void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // For a StickyLinearLayout head, this call repositions its sticky children on every offset
        // change.
        if (isHeadScrollAware && headView instanceof ScrollChangeAware) {
            ((ScrollChangeAware) headView).onScrollChange(this, horiz, vert, oldHoriz, oldVert);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Runs before the superclass handles the release.
        if (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction()) {
            if (listener != null) {
                listener.onScrollEnd();
            } else {
                settleScroll();
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example: with a maximum of 200, a request for 350 ends at 200.
        super.scrollTo(x, Math.min(y, getScrollMax()));
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        // Only touch-driven starts are handled here. A settling list is stopped, and the previous
        // non-touch nested scroll is ended, which also clears isNestedScrolling, before the touch
        // scroll begins.
        if (type == ViewCompat.TYPE_TOUCH) {
            RecyclerView rv = findRecyclerView(contentView);
            if (rv != null) {
                // 停止惯性滑动，防止ScrollView寻找到嵌套滚动view.
                if (rv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    rv.stopScroll();
                }
                // 结束上次TYPE_NON_TOUCH的嵌套滚动,TYPE_TOUCH重新计算
                onStopNestedScroll(rv, ViewCompat.TYPE_NON_TOUCH);
            }
        }
        return super.startNestedScroll(axes, type);
    }

    /**
     * Static accessors used by the anonymous Runnable and the layout listener.
     */
    public static ViewGroup getHeadView(BsScrollView bsScrollView) {
        return bsScrollView.headView;
    }

    public static int getMaxScroll(BsScrollView bsScrollView) {
        return bsScrollView.maxScroll;
    }
}
