/*
 * Lays out reader pages side by side for horizontal page turning. At most one page sits left of
 * the origin, from minus its width to zero, and up to two pages sit from zero to width. The
 * PageScroller moves them. Each scroll step in scrollWithRecycle first recycles children past the
 * kept edge, then tops up pages from the recycler, then applies the delta. fillStart and fillEnd
 * both step the inherited currentPosition before each fetch. Children are drawn in reverse index
 * order.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.view.View;

public class ReaderPageLayout extends ReaderLayoutManager {

    /**
     * Created with this manager in the constructor and used by every scroll path here; getScroller
     * returns it typed as a PageTouchScroller.
     */
    public PageScroller scroller = null;

    /**
     * 构造方法。
     *
     */
    public ReaderPageLayout() {
        scroller = new PageScroller(this);
    }

    /**
     * 是否支持水平布局。
     *
     * @return 是否支持
     */
    @Override
    public boolean isHorizontal() {
        return true;
    }

    /**
     * 是否支持竖直布局。
     *
     * @return 是否支持
     */
    @Override
    public boolean isVertical() {
        return false;
    }

    /**
     * 是否自动测量。
     *
     * @return 是否自动测量
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /**
     * 回收边缘视图。
     * 从view的list中获取不可见的view，移除并回收
     *
     * @param reuse 是否从末尾向前查找
     */
    @Override
    public void recycleEdgeViews(ReaderView.Recycler recycler, boolean reuse) {
        // With reuse, scans from the last child back to the first child whose right edge is at or
        // left of zero; that child stays and every lower index is recycled. Without reuse, it
        // stops at the first child whose left edge is at or past zero and keeps that child and the
        // next one, recycling index i+2 to the end. Example: three children all starting at 0,
        // reuse false, keeps 0 and 1 and recycles 2. If no child matches, nothing is recycled.
        final int childCount = getChildCount();
        if (childCount > 0) {
            int startLimit, endLimit;
            if (reuse) {
                startLimit = childCount - 1;
                endLimit = 0;
                for (int i = startLimit; i >= endLimit; i--) {
                    View child = getChildAtIndex(i);
                    if (getViewEnd(child) <= 0) {
                        recycleViewRange(recycler, endLimit, i - 1);
                        return;
                    }
                }
            } else {
                startLimit = 0;
                endLimit = childCount - 1;
                for (int i = startLimit; i <= endLimit; i++) {
                    View child = getChildAtIndex(i);
                    if (getViewStart(child) >= 0) {
                        recycleViewRange(recycler, i + 2, endLimit);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 锁定垂直滚动是否到头。
     *
     * @return 是否可向后滚动
     */
    @Override
    public boolean canScrollBackward(int i) {
        // Backward scrolling is always reported as blocked, whatever the argument.
        return false;
    }

    /**
     * 锁定垂直滚动是否到头。
     *
     * @return 是否可向前滚动
     */
    @Override
    public boolean canScrollForward(int i) {
        return true;
    }

    /**
     * 滚动结束时调用，此处不做处理。
     *
     * @param offset 滚动偏移量
     */
    @Override
    public void onFlingEnd(ReaderView.Recycler recycler, int offset) {

    }

    /**
     * 滚动滚动。
     *
     * @param dx            滚动偏移量
     */
    @Override
    public void scrollWithRecycle(ReaderView.Recycler recycler, int dx) {
        // A negative scroller offset recycles with reuse true. Recycling and filling both use the
        // offset before dx is applied, and scrollBy comes last.
        recycleEdgeViews(recycler, scroller.getCurrentOffset() < 0);
        fillOnScroll(scroller.getCurrentOffset());
        scroller.scrollBy(dx, 0);
    }

    /**
     * 重置布局。
     */
    @Override
    public void resetLayout() {
        // Fills the left slot, then the right slots, then trims both sides using the manager's own
        // recycler field.
        fillStart(0, true);
        fillEnd(0, true);
        recycleEdgeViews(this.recycler, true);
        recycleEdgeViews(this.recycler, false);
    }

    @Override
    public View createPageWidget() {
        if (readerView != null) {
            return new SimulateReaderWidget(readerView.getContext());
        }
        return null;
    }

    @Override
    public int fillOnScroll(int dx) {
        // A positive offset fills the left slot; zero or negative fills the right slots.
        if (dx > 0) {
            return fillStart(dx, false);
        } else {
            return fillEnd(dx, true);
        }
    }

    /**
     * 从前往后填充视图。
     *
     * @param dx            滚动偏移量
     * @param forceRecycle  强制回收
     * @return 填充的距离
     */
    @Override
    public int fillEnd(final int dx, final boolean forceRecycle) {
        int count = 0;
        // Children reaching right of zero already fill right slots.
        for (int i = 0; i < getChildCount(); i++) {
            if (getViewEnd(getChildAtIndex(i)) > 0) {
                count++;
            }

        }
        // currentPosition advances by one before currentPosition + 1 is fetched, even on the round
        // where the fetch returns null and the loop stops.
        while (2 > count) {
            updateCurrentPosition(1);
            View view = recycler.getView(currentPosition + 1);
            if (view == null) {
                break;
            }
            final ReaderViewParams params = (ReaderViewParams) view.getLayoutParams();
            // A holder that is not detached is added fresh; a detached one is reattached at the
            // end of the child list.
            if (!params.getViewHolder().isDetached()) {
                readerView.addViewInLayout(view, getChildCount(), view.getLayoutParams());
            } else {
                readerView.attachViewToParent(view, getChildCount(), view.getLayoutParams());
            }
            measureChild(view);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            if (count > 1) {
                view.setSelected(false);
            }
            count++;
        }
        // Example: no qualifying children and two views added give count 2, so one parent width is
        // returned; a null first fetch returns minus one width.
        int ret = (count - 1) * getParentWidth();
        return ret;

    }

    /**
     * 从后往前填充视图。
     *
     * @param dx            滚动偏移量
     * @param forceRecycle  强制回收
     * @return 填充的距离
     */
    @Override
    public int fillStart(final int dx, final boolean forceRecycle) {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getViewStart(getChildAtIndex(i)) < 0) {
                count++;
            }
        }
        // Only a child starting below zero counts as the left page, so at most one view is added.
        while (1 > count) {
            updateCurrentPosition(-1);
            View view = recycler.getView(currentPosition - 1);
            if (view == null) {
                break;
            }
            final ReaderViewParams params = (ReaderViewParams) view.getLayoutParams();
            if (!params.getViewHolder().isDetached()) {
                readerView.addViewInLayout(view, 0, view.getLayoutParams());
            } else {
                readerView.attachViewToParent(view, 0, view.getLayoutParams());
            }
            measureChild(view);
            // The new page is placed fully off the left edge, at index 0.
            view.layout(-view.getMeasuredWidth(), 0, 0, view.getMeasuredHeight());
            count++;
        }
        int ret = count * getParentWidth();
        return ret;
    }

    /**
     * 获取子视图绘制顺序.
     *
     * @param childCount  子视图数量
     * @param i           原始位置
     * @return 目标位置
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Index 0, the left page, is drawn last and so on top; with 3 children, i 0 maps to 2.
        return childCount - 1 - i;
    }

    /**
     * 垂直滚动。
     *
     * @param dy:滚动距离
     */
    @Override
    public void scrollVerticalBy(int dy) {
        scroller.scrollBy(0, dy);
    }

    @Override
    public PageTouchScroller getScroller() {
        return scroller;
    }
}
