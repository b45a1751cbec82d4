/*
 * Horizontal paged layout in which pages are stacked at 0..width and only the previous page sits
 * at -width. The ReaderTouchScroller moves one pending page to an edge instead of shifting all
 * children. The reversed drawing order puts child 0, the earliest page, on top. fillEnd keeps two
 * pages reaching past the parent's start and fillStart keeps one page left of it, and their
 * results in parent widths cap each scroll step.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.view.View;

/**
 * description ：横向翻页
 */
public class ReaderPagedLayoutManager extends ReaderLayoutManager {
    public ReaderTouchScroller scroller;

    public ReaderPagedLayoutManager() {
        scroller = new ReaderTouchScroller(this);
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
        return false;
    }

    @Override
    public PageTouchScroller getScroller() {
        return scroller;
    }

    @Override
    public void scrollHorizontalBy(int dx) {
        // dx is not applied as a distance: offsetToEdge moves the pending page fully to the edge
        // for the current direction, and dx only decides whether progress is refreshed.
        scroller.offsetToEdge(dx);
        if (dx != 0) {
            updatePageProgress();
        }
    }

    @Override
    public void recycleEdgeViews(ReaderView.Recycler recycler, boolean recycleStart) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        // Example: A sits at -1080..0 and B, C, D at 0..1080. On the start side, A is the last
        // child ending at or before 0, and nothing before it is recycled. On the end side, B is
        // the first child starting at or after 0, so index 3 onward, here D, is recycled and B and
        // C stay.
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
        // The scroll direction, not dx, picks the fill side. A result of zero or less means no
        // page exists beyond, and a negative dx then dispatches scroll-to-finish.
        int absDelta = fillOnScroll(scroller.getScrollDirection());
        if (absDelta <= 0) {
            if (dx < 0) {
                //滑到结尾了
                readerView.dispatchScrollToFinish();
            }
            return;
        }
        int scrollDelta = dx;
        // Clamp example: dx 2160 with 1080 available becomes 1080, and -2160 becomes -1080.
        if (Math.abs(dx) > absDelta) {
            scrollDelta = dx > 0 ? absDelta : (-1 * absDelta);
        }
        scrollHorizontalBy(scrollDelta);
        // Only a negative direction trims pages from the start; resetLayout trims both sides.
        recycleEdgeViews(recycler, scroller.getScrollDirection() < 0);
    }

    @Override
    public void resetLayout() {
        // Both fills run with delta 0 to restore one page on the left and two pages reaching past
        // the start. The surplus on each side is then recycled.
        fillStart(0, true);
        fillEnd(0, true);
        recycleEdgeViews(recycler, true);
        recycleEdgeViews(recycler, false);
    }

    @Override
    public void onFlingEnd(ReaderView.Recycler recycler, int dy) {

    }

    @Override
    public int fillOnScroll(int dx) {
        if (dx > 0) {
            return fillStart(dx, false);
        } else {
            return fillEnd(dx, false);
        }
    }

    @Override
    public int fillEnd(int dx, boolean preLayOut) {
        // A page pushed fully left by offsetToEdge no longer reaches past the start and is not
        // counted.
        int reservedViewCount = 0;//保留需要显示view
        for (int i = 0; i < getChildCount(); i++) {
            int viewEnd = getViewEnd(getChildAtIndex(i));
            if (viewEnd > 0) {
                reservedViewCount++;
            }
        }
        int targetPreserveCount = 2;
        while (targetPreserveCount > reservedViewCount) {
            updateCurrentPosition(1);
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
            // Each new page is stacked at 0..width under the existing ones.
            next.layout(0, 0, next.getMeasuredWidth(), next.getMeasuredHeight());
            if (reservedViewCount > 1) {
                next.setSelected(false);
            }
            reservedViewCount++;
        }
        // Two counted pages give one parent width of room. A single page gives 0, which
        // scrollWithRecycle treats as the end.
        return (reservedViewCount - 1) * getParentWidth();
    }

    @Override
    public int fillStart(int dx, boolean preLayOut) {
        int preparePendingCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int viewStart = getViewStart(getChildAtIndex(i));
            if (viewStart < 0) {
                preparePendingCount++;
            }
        }
        // One page is kept at -width..0, and the result is that count times the width, so 0 at the
        // first page.
        int targetPrepareCount = 1;
        while (targetPrepareCount > preparePendingCount) {
            //更新当前page进度
            updateCurrentPosition(-1);
            final View startView = recycler.getView(currentPosition - 1);
            if (startView == null) {
                break;
            }
            final ReaderViewParams lp = (ReaderViewParams) startView.getLayoutParams();
            if (!lp.getPageHolder().isDetached()) {
                readerView.addViewInLayout(startView, 0, startView.getLayoutParams());
            } else {
                readerView.attachViewToParent(startView, 0, startView.getLayoutParams());
            }
            measureChild(startView);
            int scaleWidth = startView.getMeasuredWidth();
            final int bottom = startView.getMeasuredHeight();
            startView.layout(-scaleWidth, 0, 0, bottom);
            preparePendingCount++;
        }
        return preparePendingCount * getParentWidth();
    }

    @Override
    public int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Reversed order draws the last child first and child 0 last, on top.
        return childCount - 1 - drawingPosition;
    }
}
