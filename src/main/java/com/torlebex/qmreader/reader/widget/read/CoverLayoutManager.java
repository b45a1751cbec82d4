/*
 * Lays out reading pages as a stack for a horizontal cover-style page turn: following pages are
 * laid out over the same area of the parent, and a previous page is placed one parent width to the
 * left. Child drawing order is reversed, so child 0, where fillStart puts the previous page, draws
 * above the pages after it. During a drag, scrollWithRecycle adds pages on the side named by the
 * scroller's direction, passes the delta to the scroller's selected view, then recycles pages
 * outside the kept range. The scroller is the ReadPageScroller in scrollHelper, which getScroller
 * hands out as the touch scroller.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.view.View;

import unnamed.ReadPageScroller;

public class CoverLayoutManager extends ReaderLayoutManager {
    public ReadPageScroller scrollHelper = new ReadPageScroller(this);

    @Override
    public View createPageWidget() {
        // Returns null until a ReaderView is set, since the widget is built from its context.
        if (readerView != null) {
            return new CoverReaderWidget(readerView.getContext());
        } else {
            return null;
        }
    }

    @Override
    public boolean isVertical() {
        return false;
    }

    @Override
    public boolean isHorizontal() {
        return true;
    }

    /**
     * Forward scrolling is always reported possible and backward never, whatever the direction
     * argument.
     */
    @Override
    public boolean canScrollForward(int direction) {
        return true;
    }

    @Override
    public boolean canScrollBackward(int direction) {
        return false;
    }

    @Override
    public void scrollHorizontalBy(int dx) {
        // The scroller moves its selected view and returns how much it consumed. A drag with
        // negative direction and negative dx that moves nothing is reported through
        // dispatchScrollToFinish, and page progress is updated only when something moved.
        int consumed = scrollHelper.scrollSelectedView(dx);
        if (scrollHelper.getScrollDirection() < 0 && dx < 0 && consumed == 0) {
            readerView.dispatchScrollToFinish();
        }
        if (consumed != 0) {
            updatePageProgress();
        }
    }

    @Override
    public int fillOnScroll(int delta) {
        // Here delta is the scroller's direction, not a distance: 1 adds a previous page at the
        // start, while -1 or 0 adds following pages at the end.
        if (delta > 0) {
            return fillStart(delta, false);
        } else {
            return fillEnd(delta, true);
        }
    }

    @Override
    public int fillEnd(int delta, boolean preLayout) {
        // Counts pages whose right edge is past 0, then adds following pages until two such pages
        // are attached, advancing currentPosition by one per page. Example: one page on screen
        // means one page is added and the result is (2 - 1) times the parent width.
        int lastCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAtIndex(i);
            final int spaceEnd = getViewEnd(view);
            if (spaceEnd > 0) {
                lastCount++;
            }
        }
        int maxCount = 2;
        while ((maxCount) > lastCount) {
            updateCurrentPosition(1);
            View view = recycler.getView(currentPosition + 1);
            if (view != null) {
                ReaderViewParams pm = (ReaderViewParams) view.getLayoutParams();
                ReaderViewHolder holder = pm.getViewHolder();
                // The view of a detached holder is reattached rather than added again.
                if (!holder.isDetached()) {
                    readerView.addViewInLayout(view, getChildCount(), view.getLayoutParams());
                } else {
                    readerView.attachViewToParent(view, getChildCount(), view.getLayoutParams());
                }
                measureChild(view);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                if (lastCount > 1) {
                    view.setSelected(false);
                }
                lastCount++;
            } else {
                break;
            }
        }
        return (lastCount - 1) * getParentWidth();
    }

    @Override
    public int fillStart(int delta, boolean preLayout) {
        // Keeps at most one page left of the screen: if no page has a negative left edge, the
        // previous page is inserted at index 0 and laid out one parent width to the left. Returns
        // the count of such pages times the parent width.
        int firstCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAtIndex(i);
            final int spaceEnd = getViewStart(view);
            if (spaceEnd < 0) {
                firstCount++;
            }
        }
        int maxCount = 1;
        while ((maxCount) > firstCount) {
            updateCurrentPosition(-1);
            View view = recycler.getView(currentPosition - 1);
            if (view != null) {
                ReaderViewParams pm = (ReaderViewParams) view.getLayoutParams();
                ReaderViewHolder holder = pm.getViewHolder();
                if (!holder.isDetached()) {
                    readerView.addViewInLayout(view, 0, view.getLayoutParams());
                } else {
                    readerView.attachViewToParent(view, 0, view.getLayoutParams());
                }
                measureChild(view);
                view.layout(-view.getMeasuredWidth(), 0, 0, view.getMeasuredHeight());
                firstCount++;
            } else {
                break;
            }
        }
        return firstCount * getParentWidth();
    }

    @Override
    public void scrollWithRecycle(ReaderView.Recycler recycler, int dx) {
        // The side being revealed is filled before moving, and pages pushed out are recycled only
        // after the move.
        if (getChildCount() != 0 && dx != 0) {
            fillOnScroll(scrollHelper.getScrollDirection());
            scrollHorizontalBy(dx);
            recycleEdgeViews(recycler, scrollHelper.getScrollDirection() < 0);
        }
    }

    @Override
    public void onFlingEnd(ReaderView.Recycler recycler, int dy) {

    }

    @Override
    public void recycleEdgeViews(ReaderView.Recycler recycler, boolean start) {
        int count = getChildCount();
        if (count > 0) {
            if (start) {
                // Scanning from the end, the last page lying fully left of the screen is kept and
                // every page before it is recycled.
                for (int i = count - 1; i >= 0; i--) {
                    View view = getChildAtIndex(i);
                    if (getViewEnd(view) <= 0) {
                        recycleViewRange(recycler, 0, i - 1);
                        return;
                    }
                }
            } else {
                // The first page whose left edge is at or right of 0 and the page after it are
                // kept; pages from i + 2 onward are recycled.
                for (int i = 0; i < count; i++) {
                    View view = getChildAtIndex(i);
                    if (getViewStart(view) >= 0) {
                        recycleViewRange(recycler, i + 2, count - 1);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void resetLayout() {
        // Fills both sides around the current position, then trims both ends, rebuilding the stack
        // after a reset.
        fillStart(0, true);
        fillEnd(0, true);
        recycleEdgeViews(recycler, true);
        recycleEdgeViews(recycler, false);
    }

    @Override
    public boolean shouldClipChildren() {
        return false;
    }

    @Override
    public int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Child 0 draws last, on top; with three children, drawing position 0 gets child 2.
        return childCount - 1 - drawingPosition;
    }

    @Override
    public PageTouchScroller getScroller() {
        return scrollHelper;
    }
}
