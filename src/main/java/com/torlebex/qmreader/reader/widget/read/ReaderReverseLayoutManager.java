/*
 * Horizontal cover layout that scrolls by shifting every child and keeps earlier pages in a row to
 * the left. Its ReaderCoverScroller's pendingView records whether later pages have been spread
 * side by side. Before that, fillEnd stacks pages at 0..width through fillInitialPages; after it,
 * the base fillEnd appends pages after the last child's end. scrollWithRecycle fills, spreads the
 * pages with ensureOffset, then offsets all children by the clamped distance. Edge recycling is
 * left to resetLayout and the scroller's resetState.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.view.View;

import androidx.annotation.NonNull;

public class ReaderReverseLayoutManager extends ReaderLayoutManager {

    public ReaderCoverScroller scroller;

    public ReaderReverseLayoutManager() {
        scroller = new ReaderCoverScroller(this);
    }

    @Override
    public void scrollHorizontalBy(int dx) {
        // All children shift by dx; progress is reported only when something moved.
        super.scrollHorizontalBy(dx);
        if (dx != 0) {
            updatePageProgress();
        }
    }

    @Override
    public void layoutChildren(@NonNull ReaderView.Recycler recycler, @NonNull ReaderView.LayoutState state) {
        if (state.getState() != 0) {
            updateCurrentPosition(0);
            //子View重置
            if (state.getState() == 2) {
                recycleAll(null);
            } else {
                recycleAll(recycler);
            }
            // Unlike the base version, one earlier page is also placed, to the left of the first
            // child.
            fillEnd(0, true);
            fillStart(0, true);
            updateSelectedPage();
            updatePageProgress();
        }
    }

    @Override
    public void recycleEdgeViews(ReaderView.Recycler recycler, boolean recycleStart) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        // Same edge rules as the paged manager. The last page ending at or left of 0 is kept, as
        // are the first page starting at or right of 0 and the one after it.
        if (recycleStart) {
            for (int index = childCount - 1; index >= 0; index--) {
                View child = getChildAtIndex(index);
                if (getViewEnd(child) <= 0) {
                    recycleViewRange(recycler, 0, index - 1);
                    break;
                }
            }
        } else {
            for (int index = 0; childCount > index; index++) {
                View child = getChildAtIndex(index);
                if (getViewStart(child) >= 0) {
                    recycleViewRange(recycler, index + 1 + 1, childCount - 1);
                    break;
                }
            }
        }
    }

    @Override
    public void scrollWithRecycle(ReaderView.Recycler recycler, int dx) {
        if (getChildCount() == 0 || dx == 0) {
            return;
        }
        // Here dx itself picks the fill side, through the base fillOnScroll.
        int absDelta = fillOnScroll(dx);
        if (absDelta <= 0) {
            if (dx < 0) {
                //滑到结尾了
                readerView.dispatchScrollToFinish();
            }
            return;
        }
        // Spreads later pages beside the first visible one before the first shift, so all children
        // move as one row. fillEnd then appends after the last child's end.
        scroller.ensureOffset();
        int scrollDelta = dx;
        if (Math.abs(dx) > absDelta) {
            scrollDelta = dx > 0 ? absDelta : (-1 * absDelta);
        }
        // No edge recycling happens here; it waits for resetLayout or the scroller's resetState.
        scrollHorizontalBy(scrollDelta);
    }

    @Override
    public void resetLayout() {
        fillStart(0, true);
        // Called directly, so pages are stacked even while pendingView is set.
        fillInitialPages(0, true);
        recycleEdgeViews(recycler, true);
        recycleEdgeViews(recycler, false);
    }

    /**
     * 保证至少有两个可见页面。
     *
     * @param dx       dx
     * @param preLayOut preLayout
     * @return 滚动距离
     */
    public int fillInitialPages(int dx, boolean preLayOut) {
        // Counts pages reaching past the start and stacks new ones at 0..width until there are
        // two. The result is one parent width per counted page beyond the first.
        int reservedViewCount = 0;//保留需要显示view
        for (int i = 0; i < getChildCount(); i++) {
            int viewEnd = getViewEnd(getChildAtIndex(i));
            if (viewEnd > 0) {
                reservedViewCount++;
            }
        }
        int targetPreserveCount = 2;
        while (targetPreserveCount > reservedViewCount) {
            updateCurrentPosition(1);//更新当前页的位置
            final View next = recycler.getView(currentPosition + 1);
            if (next == null) {
                break;
            }
            final ReaderViewParams lp = (ReaderViewParams) next.getLayoutParams();
            if (!lp.getPageHolder().isDetached()) {
                readerView.addViewInLayout(next, getChildCount(), next.getLayoutParams());
            } else {
                readerView.attachViewToParent(next, getChildCount(), next.getLayoutParams());
            }
            measureChild(next);
            next.layout(0, 0, next.getMeasuredWidth(), next.getMeasuredHeight());
            if (reservedViewCount > 1) {
                next.setSelected(false);
            }
            reservedViewCount++;
        }
        return (reservedViewCount - 1) * getParentWidth();
    }

    @Override
    public int fillEnd(int dx, boolean preLayOut) {
        // A spread row grows with the base append, a stack with fillInitialPages.
        if (scroller.getPendingView() != null) {
            return super.fillEnd(dx, preLayOut);
        }
        return fillInitialPages(dx, preLayOut);
    }

    @Override
    public int fillStart(int dx, boolean preLayOut) {
        final int absDelta = Math.abs(dx);
        int viewStartWithAnim = 0, viewStart = 0, viewEnd = 0;
        if (getChildCount() > 0) {
            viewStart = getViewStart(getChildAtIndex(0));
            viewEnd = getViewEnd(getChildAtIndex(0));
        }
        // With preLayout the first page's end is tested: a first child at 0..1080 and delta 0
        // place exactly one earlier page at -1080..0. Without preLayout the start is tested
        // against -|dx|.
        while (preLayOut ? viewEnd > -absDelta : viewStart > -absDelta) {
            //更新当前page进度
            updateCurrentPosition(-1);//滑动方向
            final View startView = recycler.getView(currentPosition - 1);
            if (startView == null) {
                break;
            }
            final ReaderViewParams lp = (ReaderViewParams) startView.getLayoutParams();
            if (!lp.getPageHolder().isDetached()) {
                addChildInLayout(startView, 0);
            } else {
                attachChildAt(startView, 0);
            }
            measureChild(startView);
            int scaleWidth = startView.getMeasuredWidth();
            final int bottom = startView.getMeasuredHeight();
            viewStartWithAnim = viewStart - scaleWidth;
            startView.layout(viewStartWithAnim, 0, viewStart, bottom);
            viewStart = viewStartWithAnim;
            viewEnd -= scaleWidth;
        }
        // How far the first page starts before the left edge, 1080 in that example.
        return -viewStart;
    }

    @Override
    public int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Child 0 is drawn last, so the earlier page covers the current one as it slides in.
        return childCount - 1 - drawingPosition;
    }

    @Override
    public boolean isHorizontal() {
        return true;
    }

    @Override
    public boolean isVertical() {
        return false;
    }

    @Override
    public boolean canScrollBackward(int direction) {
        return false;
    }


    @Override
    public boolean canScrollForward(int direction) {
        return true;
    }

    @Override
    public PageTouchScroller getScroller() {
        return scroller;
    }

    @Override
    public void onFlingEnd(ReaderView.Recycler recycler, int dy) {

    }
}
