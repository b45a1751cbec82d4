/*
 * Lays out reader pages as one vertical, continuously scrolling column. Each page is full width
 * with a wrapped height. A layout pass first records the visible page's top offset, recycles the
 * pages, refills downward, and then scrolls back to that offset. Every scroll step from the fling
 * animation goes through onFlingEnd, which fills new content, clamps the step to the space
 * actually filled, shifts and recycles views, and reports the selected page. anchorOffset carries
 * state between saveAnchorOffset and correctScrollPosition, and edgeReached carries state between
 * successive onFlingEnd calls.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.view.View;
import android.view.ViewGroup;

import unnamed.FlingScrollAnimation;

public class ScrollLayoutManager extends ReaderLayoutManager {

    /**
     * Built with this manager as its target, and handed out by getScroller as the scroller for
     * this layout.
     */
    public FlingScrollAnimation flipHelper;
    /**
     * Starts true and is reset to true after any step that consumes space. A backward step with
     * nothing to fill first clears it; a second such step in a row dispatches scroll-to-finish.
     */
    public boolean edgeReached = true;
    /**
     * Top offset of the visible page saved before a relayout, usually zero or negative when the
     * page is partly scrolled off the top.
     */
    public int anchorOffset;

    public ScrollLayoutManager() {
        flipHelper = new FlingScrollAnimation(this);
    }

    @Override
    public boolean isHorizontal() {
        return false;
    }

    @Override
    public boolean isVertical() {
        return true;
    }

    @Override
    public int fillStart(int spaces, boolean mockLayout) {
        return super.fillStart(spaces, mockLayout);
    }

    @Override
    public void recycleViewRange(ReaderView.Recycler recycler, int start, int end) {
        super.recycleViewRange(recycler, start, end);
    }

    @Override
    public ReaderViewParams toReaderLayoutParams(ViewGroup.LayoutParams lp) {
        // Mutates the caller's params before wrapping them, so every page gets the shape that
        // checkLayoutParams accepts.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ReaderViewParams(lp);
    }

    @Override
    public void layoutChildren(ReaderView.Recycler recycler, ReaderView.LayoutState state) {
        if (state.getState() == 0) {
            return;
        }
        updateCurrentPosition(0);
        // The offset must be read before recycling, because recycling discards the views it is
        // measured from.
        saveAnchorOffset();
        if (state.getState() == 2) {
            recycleAll(null);
        } else {
            recycleAll(recycler);
        }
        fillEnd(0, true);
        // Only state 1 restores the saved scroll position; other states keep the fresh layout
        // starting at the top.
        if (state.getState() == 1) {
            correctScrollPosition(recycler, state);
        }
        updateSelectedPage();
        updatePageProgress();
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void recycleEdgeViews(ReaderView.Recycler recycler, boolean fillEnd) {
        int count = getChildCount();
        if (count <= 0) {
            return;
        }
        if (fillEnd) {
            // Scanning from the last child, the first view found whose end is at or above zero is
            // fully off the top. Only the views before it are recycled. For example, with child
            // ends of -300, -50 and 400, index 1 is found and range 0..0 is recycled.
            for (int i = count - 1; i >= 0; i--) {
                View child = getChildAtIndex(i);
                if (getViewEnd(child) <= 0) {
                    //keep the last view above the top edge, recycle the ones before it
                    recycleViewRange(recycler, 0, i - 1);
                    return;
                }
            }
        } else {
            // Mirror case: the first view starting at or below the layout's bottom edge is kept,
            // and everything after it goes.
            for (int i = 0; i < count; i++) {
                View child = getChildAtIndex(i);
                if (getViewStart(child) >= getLayoutSize()) {
                    //keep the first view below the bottom edge, recycle the ones after it
                    recycleViewRange(recycler, i + 1, count - 1);
                    return;
                }
            }
        }
    }

    @Override
    public void onReset() {
        View child = findVisibleView();
        if (child != null) {
            // Negating the start aligns the visible page's top with zero; a start of -150 gives a
            // step of 150.
            int space = 0 - getViewStart(child);
            onFlingEnd(recycler, space);
        }
    }

    @Override
    public void onFlingEnd(ReaderView.Recycler recycler, int delta) {
        if (getChildCount() == 0 || delta == 0 || readerView == null) {
            return;
        }
        // The step is applied only up to the space fill could supply; zero or less means content
        // is exhausted in that direction.
        int consume = fillOnScroll(delta);
        if (consume <= 0) {
            flipHelper.stopScroll();
            if (delta < 0) {
                if (edgeReached) {
                    edgeReached = false;
                } else {
                    readerView.dispatchScrollToFinish();
                }
            }
            return;
        }
        edgeReached = true;
        int absDelta = Math.abs(delta);
        // Clamps the magnitude but keeps the sign. With delta -500 and consume 320 this gives
        // -320; with delta 200 and consume 320, 200 passes through unchanged.
        int realDelta = absDelta > consume ? (delta > 0 ? 1 : -1) * consume : delta;
        scrollVerticalBy(realDelta);
        // A negative step moves content up, so views that left the top are recycled; otherwise
        // views past the bottom are.
        recycleEdgeViews(recycler, delta < 0);
        updateSelectedPage();
        if (readerView != null) {
            readerView.dispatchPageScrolled(0, realDelta);
        }
    }

    /**
     * A page turn (a tap's side, a volume key) scrolls the pages by the view's height: up to the
     * next page (direction -1), down to the previous one.
     */
    @Override
    public void flingTo(int x, int y, int direction) {
        // The x and y arguments are unused; only the direction and the parent height set the
        // distance.
        flipHelper.scrollWithInterpolator(0, direction * getParentHeight(), null, PageTouchScroller.SCROLL_DURATION, false);
    }

    @Override
    public PageTouchScroller getScroller() {
        return flipHelper;
    }

    @Override
    public void attachChildAt(View child, int index) {
        // Drawing is disabled on page widgets on both attach paths before the view joins the
        // layout.
        if (child instanceof ReaderWidget) {
            ((ReaderWidget) child).disableDrawing();
        }
        super.attachChildAt(child, index);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        // Only accepts params in the shape produced by toReaderLayoutParams and
        // generateDefaultLayoutParams.
        return lp instanceof ReaderViewParams && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void addChildInLayout(View child, int index) {
        if (child instanceof ReaderWidget) {
            ((ReaderWidget) child).disableDrawing();
        }
        super.addChildInLayout(child, index);
    }

    @Override
    public ReaderViewParams generateDefaultLayoutParams() {
        return new ReaderViewParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void resetLayout() {
        if (isHorizontal()) {
            fillStart(0, true);
            fillEnd(0, true);
        } else {
            fillStart(0, true);
            fillEnd(0, true);
        }
    }

    @Override
    public boolean canScrollBackward(int direction) {
        return true;
    }

    @Override
    public boolean canScrollForward(int direction) {
        return false;
    }

    @Override
    public void scrollWithRecycle(ReaderView.Recycler recycler, int delta) {
    }

    /**
     * Restores the anchor saved by saveAnchorOffset. For example, an anchor of -120 with the first
     * child now at top 0 yields a step of -120, which is fed through onFlingEnd so that filling
     * and recycling happen as in a normal scroll.
     */
    public void correctScrollPosition(ReaderView.Recycler recycler, ReaderView.LayoutState state) {
        if (getChildCount() <= 0) {
            return;
        }
        if (isHorizontal()) {
            int currentOffset = getChildAtIndex(0).getLeft();
            int space = anchorOffset - currentOffset;
            scrollWithRecycle(recycler, space);
        } else {
            int currentOffset = getChildAtIndex(0).getTop();
            int delta = anchorOffset - currentOffset;
            onFlingEnd(recycler, delta);
        }
    }

    /**
     * Falls back to zero when there are no children or no visible view.
     */
    public void saveAnchorOffset() {
        anchorOffset = 0;
        if (getChildCount() > 0) {
            View anchorView = findVisibleView();
            if (anchorView != null) {
                anchorOffset = getViewStart(anchorView);
            }
        }
    }

    @Override
    public View createPageWidget() {
        // Returns null when the manager has no reader view to take a context from.
        if (readerView != null) {
            ReaderWidget pageWidget = new ScrollReaderWidget(readerView.getContext());
            pageWidget.setInterceptBackEvent(false);
            return pageWidget;
        }
        return null;
    }

    @Override
    public void updatePageProgress() {
        if (readerView != null) {
            // Always reports a zero offset for this layout.
            readerView.dispatchAdPageScrolled(0, 0.0F);
        }
    }

    @Override
    public void updateSelectedPage() {
        int count = getChildCount();
        boolean selected = false;
        for (int i = 0; i < count; i++) {
            View view = getChildAtIndex(i);
            if (view == null) {
                continue;
            }
            int viewBottom = view.getBottom();
            int viewTop = view.getTop();
            // A view counts as on screen when its bottom lies in (0, height] or its top lies in
            // [0, height). With a height of 1000, a view spanning -200 to 800 qualifies.
            if ((viewBottom > 0 && viewBottom <= getParentHeight()) || (viewTop >= 0 && viewTop < getParentHeight())) {
                if (view instanceof ReaderWidget) {
                    view.setSelected(true);
                    int adapterPostion = ((ReaderViewParams) view.getLayoutParams()).getAdapterPosition();
                    // Only the first on-screen page widget in child order is dispatched as the
                    // selected page, though every on-screen widget is marked selected.
                    if (!selected) {
                        readerView.dispatchPageSelected(adapterPostion);
                        selected = true;
                    }
                }
            } else {
                view.setSelected(false);
            }
        }
    }
}
