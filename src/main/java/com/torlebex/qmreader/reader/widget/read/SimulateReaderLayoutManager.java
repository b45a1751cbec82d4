/*
 * Lays out reader pages for a curl-style turn: the page before the current one is parked one full
 * width left of the view, and the current and following pages are stacked at the origin instead of
 * sitting side by side. Children are drawn in reverse index order, so the lowest index is painted
 * last. On each horizontal drag, scrollWithRecycle trims surplus pages on one side, refills the
 * other side through fillStart or fillEnd, and only then passes the delta to the PageScroller.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.view.View;

/**
 * 仿真翻页
 */
public class SimulateReaderLayoutManager extends ReaderLayoutManager {
    public PageScroller scroller = new PageScroller(this);

    /**
     * 不能竖直滚动
     */
    @Override
    public boolean isVertical() {
        return false;
    }

    /**
     * 只能水平滚动
     */
    @Override
    public boolean isHorizontal() {
        return true;
    }

    /**
     * 是否允许该方向的翻页
     */
    @Override
    public boolean canScrollForward(int dy) {
        return true;
    }

    /**
     * 不自动测量
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /**
     * 父类的view划动事件不拦截
     */
    @Override
    public boolean canScrollBackward(int dx) {
        return false;
    }

    /**
     * 子view按逆序绘制
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // With 3 children, draw slot 0 gets child 2 and slot 2 gets child 0. Child 0, normally the
        // page fillStart parked on the left, is therefore painted over the stacked pages.
        return childCount - 1 - i;
    }

    /**
     * 获取滚动器
     */
    @Override
    public PageTouchScroller getScroller() {
        return scroller;
    }

    /**
     * 不移除屏幕外的view
     */
    @Override
    public void onFlingEnd(ReaderView.Recycler recycler, int direction) {

    }

    /**
     * 创建页面View
     */
    @Override
    public View createPageWidget() {
        if (readerView != null) {
            return new SimulateReaderWidget(readerView.getContext());
        }
        return null;
    }

    /**
     * 竖直方向滚动
     * @param deltaY
     */
    @Override
    public void scrollVerticalBy(int deltaY) {
        scroller.scrollBy(0, deltaY);
    }

    /**
     * 水平方向滚动
     *
     * @param delta
     */
    @Override
    public void scrollWithRecycle(ReaderView.Recycler recycler, int delta) {
        // Trimming and refilling use the scroller offset from before this delta is applied, or
        // the delta's direction when a turn starts. The scroll only moves after the window is
        // adjusted.
        int offset = scroller.getOffset() != 0 ? scroller.getOffset() : delta;
        // Example: at rest the scroller offset is 0, so a drag of -30 gives an offset of -30.
        // Pages before the last hidden left page are dropped, fillEnd tops up the stack, and then
        // the scroller moves by -30.
        recycleEdgeViews(recycler, offset < 0);// 获得当前页面的开始还是结束位置
        fillOnScroll(offset);
        scroller.scrollBy(delta, 0);
    }

    @Override
    public void resetLayout() {
        // Both sides are filled before trimming. The previous page and two covering pages
        // therefore exist before recycleEdgeViews cuts each side back to its limit.
        fillStart(0, true);
        fillEnd(0, true);
        recycleEdgeViews(recycler, true);
        recycleEdgeViews(recycler, false);
    }

    /**
     * 回收多余的页面
     *
     * @param start true 表示从头部回收，否则从尾部
     */
    @Override
    public void recycleEdgeViews(ReaderView.Recycler recycler, boolean start) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        if (start) {
            // Scans down from the last child for the highest index whose end is at or below 0,
            // then recycles every child before it, so one fully hidden page stays on the left. If
            // none qualifies, nothing is recycled.
            int i = childCount - 1;
            boolean canHandle = false;
            do {
                // 找到结束位置不大于0的那个view
                if (getViewEnd(getChildAtIndex(i)) <= 0) {
                    canHandle = true;
                    break;
                }
            } while (--i >= 0);
            if (canHandle) {
                recycleViewRange(recycler, 0, i - 1);
            }
        } else {
            // Finds the first child whose start is at or above 0, then recycles from two past it
            // to the end, keeping that page and one more. Example: [prev, cur, next, next2] finds
            // cur at 1 and recycles index 3.
            int i = 0;
            boolean canHandle = false;
            do {
                // 找到开始位置不小于0的那个view
                if (getViewStart(getChildAtIndex(i)) >= 0) {
                    canHandle = true;
                    break;
                }
            } while (++i < childCount);
            if (canHandle) {
                recycleViewRange(recycler, i + 2, childCount - 1);
            }
        }

    }

    /**
     * 填充view
     *
     * @param delta 偏移量，暂时只是判断是正还是负
     * @return 填充页面对应的宽度
     */
    @Override
    public int fillOnScroll(int delta) {
        // A positive offset is a drag toward the previous page, so the left side is filled. Zero
        // and negative offsets both go to fillEnd.
        if (delta > 0) {
            return fillStart(delta, false);
        } else {
            return fillEnd(delta, true);
        }
    }

    /**
     * 往前填充
     *
     * @param delta
     */
    @Override
    public int fillStart(int delta, boolean all) {
        // Counts pages already left of 0. The loop then adds a page only while that count is 0, so
        // each call adds at most one.
        int curNum = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getViewStart(getChildAtIndex(i)) < 0){
                curNum ++;
            }
        }

        while(curNum  < 1) {
            // 当前的position
            updateCurrentPosition(-1);
            // 获取前一页的view
            View child = recycler.getView(currentPosition - 1);
            if (child == null) {
                break;
            }
            // 将view添加到容器子view的最前面
            if(!((ReaderViewParams) child.getLayoutParams()).getViewHolder().isDetached()){
                readerView.addViewInLayout(child, 0, child.getLayoutParams());
            } else{
                readerView.attachViewToParent(child, 0, child.getLayoutParams());
            }

            measureChild(child);
            // 竖直不动，偏移一页宽度
            child.layout(-child.getMeasuredWidth(), 0, 0, child.getMeasuredHeight());
            curNum ++;
        }
        return curNum * getParentWidth();
    }

    /**
     * 往后填充
     *
     * @param delta
     * @return 填充页面对应的宽度
     */
    @Override
    public int fillEnd(int delta, boolean all) {
        // Counts pages whose end is past 0, meaning pages that cover the view. The loop appends
        // until there are two of them.
        int curNum = 0;
        // 统计结束位置仍大于0的子View数量
        for (int i = 0; i < getChildCount(); i++) {
            if (getViewEnd(getChildAtIndex(i)) > 0){
                curNum ++;
            }
        }

        while(2  > curNum) {
            // 当前的position
            updateCurrentPosition(1);
            // 获取后一页的view
            View child = recycler.getView(currentPosition + 1);
            if (child == null) {
                break;
            }
            // 将view添加到容器子view的末尾
            if(!((ReaderViewParams) child.getLayoutParams()).getViewHolder().isDetached()){
                readerView.addViewInLayout(child, getChildCount(), child.getLayoutParams());
            } else{
                readerView.attachViewToParent(child, getChildCount(), child.getLayoutParams());
            }
            measureChild(child);
            // 叠放在当前页面的位置
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            // 第三页及之后的页面取消选中状态
            if (curNum > 1){
                child.setSelected(false);
            }
            curNum ++;
        }
        // The result is one width less than the covering pages. Two pages give one parent width
        // and one page gives 0. With no pages and nothing fetched, the result is minus one width.
        return (curNum - 1) * (getParentWidth());

    }
}
