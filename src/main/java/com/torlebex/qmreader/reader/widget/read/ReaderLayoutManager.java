/*
 * Lays out, scrolls and recycles the page views of a ReaderView, and leaves orientation, edge
 * recycling and scroll handling to subclasses. layoutChildren and the fill methods fetch pages
 * from the recycler by adapter position. Before each fetch, updateCurrentPosition moves the
 * currentPosition cursor to the first or last child. Scrolling offsets the children, then refills
 * and recycles. After a layout pass, updateSelectedPage marks the first on-screen ReaderWidget and
 * updatePageProgress reports progress to readerView. Most calls dereference readerView, so
 * attachToReaderView must run first, and setRecycler must supply the recycler the fill loops use.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.view.ViewCompat;

import com.torlebex.newreader.pageprovider.PageFactory;
import unnamed.ReaderPageAdapter;

/**
 * description ：作用于阅读器的父容器{@link ReaderView} 的布局管理。
 */
public abstract class ReaderLayoutManager {

    /**
     * 阅读器的根布局
     */
    public ReaderView readerView;

    /**
     * 重用管理器
     */
    public ReaderView.Recycler recycler;
    /**
     * 预测量宽和高
     */
    public int measuredWidth, measuredHeight;

    /**
     * 当前页面位置
     */
    public int currentPosition = -1;

    /**
     * 按滚动方向返回父容器的宽度或高度
     *
     * @return 水平滚动时为宽度，否则为高度
     */
    public int getLayoutSize() {
        if (isHorizontal()) {
            return getParentWidth();
        } else {
            return getParentHeight();
        }
    }

    /**
     * 判断是水平滚动还是竖直滚动
     * return 是否是水平滚动
     */
    public abstract boolean isHorizontal();

    /**
     * A null view yields 0, so scans over children never dereference a missing child.
     */
    public int getViewEnd(View view) {
        if (view != null) {
            if (isHorizontal()) {
                return view.getRight();
            } else {
                return view.getBottom();
            }
        }
        return 0;
    }

    /**
     * 是否为竖直方向滚动
     */
    public abstract boolean isVertical();

    public int getViewStart(View view) {
        if (view != null) {
            if (isHorizontal()) {
                return view.getLeft();
            } else {
                return view.getTop();
            }
        }
        return 0;
    }

    /**
     * 按父容器的测量规格并扣除边距后测量子视图。
     *
     * @param child                   要测量的子视图。
     * @param parentWidthMeasureSpec  父容器的水平测量规格{@link View.MeasureSpec}
     * @param widthUsed               水平方向已使用的空间，以像素为单位。
     * @param parentHeightMeasureSpec 父容器的垂直测量规格{@link View.MeasureSpec}
     * @param heightUsed              垂直方向已使用的空间，以像素为单位。
     */
    public void measureChildWithMargins(@NonNull View child, int parentWidthMeasureSpec, int widthUsed,
                                        int parentHeightMeasureSpec, int heightUsed) {
        // The cast needs each child's params to be MarginLayoutParams, or a ClassCastException
        // follows. The margins plus the space already used are subtracted from the parent spec
        // before getChildMeasureSpec applies the child's own size.
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        final int widthSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec,
                lp.leftMargin + lp.rightMargin + widthUsed, lp.width
        );
        final int heightSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec,
                lp.topMargin + lp.bottomMargin + heightUsed, lp.height
        );
        child.measure(widthSpec, heightSpec);
    }

    /**
     * Reads readerView with no null check, so it needs an attached view.
     */
    public int getParentHeight() {
        return readerView.getHeight();
    }

    public int getParentWidth() {
        if (readerView == null) {
            // With no attached view this returns 0. flingTo then starts a backward fling at x = 0,
            // and ReaderTouchScroller skips the scroll because its deltaX is 0.
            return 0;
        }
        return readerView.getWidth();
    }

    /**
     * 按保存的宽高规格测量子视图。
     */
    public void measureChild(View child) {
        // The stored measuredWidth and measuredHeight act as the parent specs, with no space used.
        // updateMeasureSpec and attachToReaderView set them.
        measureChildWithMargins(child, measuredWidth, 0, measuredHeight, 0);
    }

    /**
     * 获取drawing order。<p>
     *
     * @param childCount      子视图数量
     * @param drawingPosition 当前Child进行drawing的位置
     * @return The drawing order.
     */
    public int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Identity order draws children by index; the paged and cover managers reverse it so child
        // 0 is drawn last, on top.
        return drawingPosition;
    }

    /**
     * @return Whether to clip children.
     */
    public boolean shouldClipChildren() {
        return true;
    }

    /**
     * 获取子视图{@link ReaderViewParams#getViewAdapterPosition()}
     *
     * @param view child
     * @return The child position.
     */
    public int getPagePosition(@NonNull View view) {
        // Throws ClassCastException if the view's params are not ReaderViewParams.
        return ((ReaderViewParams) (view.getLayoutParams())).getViewAdapterPosition();
    }

    public boolean canScroll(int direction) {
        return true;
    }

    /**
     * 判断一个方向上是否可以向后滚动。
     *
     * @param direction 要检查的方向：<ul>
     *                  <li>-1 表示向下或者向左</li>
     *                  <li>1 表示向上或者向右</li>
     *                  </ul>
     * @return true: 如果此视图在指定方向上可以滚动<p>
     */
    public abstract boolean canScrollBackward(int direction);

    /**
     * 判断一个方向上是否可以向前滚动。
     *
     * @param direction 要检查的方向：<ul>
     *                  <li>-1 表示向下或者向左</li>
     *                  <li>1 表示向上或者向右</li>
     *                  </ul>
     * @return true: 如果视图在指定方向上可以向前滚动，<p>
     */
    public abstract boolean canScrollForward(int direction);

    public boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        // Only ReaderViewParams with MATCH_PARENT height pass.
        return lp instanceof ReaderViewParams && lp.height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public boolean isAutoMeasureEnabled() {
        return false;
    }

    public ReaderViewParams toReaderLayoutParams(ViewGroup.LayoutParams lp) {
        // The passed params are changed in place to MATCH_PARENT in both dimensions before being
        // wrapped, so the caller's object changes too.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        return new ReaderViewParams(lp);
    }

    public ReaderViewParams generateDefaultLayoutParams() {
        return new ReaderViewParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    public ReaderViewParams generateLayoutParams(AttributeSet attrs) {
        return new ReaderViewParams(readerView.getContext(), attrs);
    }

    /**
     * 添加view到当前{@link ReaderView}中
     *
     * @param child 被添加的view
     * @param index index
     */
    public void addChildInLayout(View child, int index) {
        if (readerView != null) {
            readerView.addViewInLayout(child, index, child.getLayoutParams());
        }
    }

    public void attachChildAt(View child, int index) {
        if (readerView != null) {
            readerView.attachViewToParent(child, index, child.getLayoutParams());
        }
    }

    /**
     * 使{@link ReaderView} 滑动翻页。
     *
     * @param x         起始x，小于0时按方向取0或父容器宽度。
     * @param y         起始y，小于0时取父容器高度的一半。
     * @param direction 滑动方向。
     */
    public void flingTo(int x, int y, int direction) {
        //是否需要预布局
        boolean preLayout = false;
        // A positive start coordinate marks preLayout. The flag travels as the last argument of
        // startPageScroll, which ReaderTouchScroller hands to notifyTouchUp.
        if (x > 0 || y > 0) {
            preLayout = true;
        }
        // Example with a 1080 x 1920 parent: flingTo(-1, -1, 1) starts at (0, 960) with preLayout
        // false, and flingTo(-1, -1, -1) starts at (1080, 960).
        if (x < 0) {
            if (direction > 0) {//向后翻页，从0开始
                x = 0;
            } else {//向前翻页，从整个布局的宽度开始
                x = getParentWidth();
            }
        }
        if (y < 0) {
            y = getParentHeight() / 2;
        }
        getScroller().startPageScroll(x, y, direction, false, preLayout);
    }

    @Nullable
    public View getChildAtIndex(int index) {
        // ViewGroup.getChildAt returns null for an out-of-range index, so getLastChild with no
        // children yields null instead of throwing.
        if (readerView != null) {
            return readerView.getChildAt(index);
        } else {
            return null;
        }
    }

    public View getLastChild() {
        return getChildAtIndex(getChildCount() - 1);
    }

    public View getFirstChild() {
        return getChildAtIndex(0);
    }

    public int getChildCount() {
        if (readerView != null) {
            return readerView.getChildCount();
        }
        return 0;
    }

    /**
     * 按滑动方向更新当前页面位置。
     *
     * @param direction 滑动方向
     */
    public void updateCurrentPosition(int direction) {
        // With no children the cursor is left as it was, so a fill that follows a full recycle
        // keeps the value set by the direction-0 branch.
        if (getChildCount() > 0) {
            // A negative direction moves the cursor to the first child's adapter position and a
            // positive one to the last child's. The fill loops then request currentPosition - 1 or
            // + 1 as the page next to that edge.
            if (direction < 0) {
                currentPosition = getPagePosition(getFirstChild());
            } else if (direction > 0) {
                currentPosition = getPagePosition(getLastChild());
            }
            // Example: if readerView reports 5, the cursor becomes 4. A fillEnd on an empty parent
            // fetches page 5 first, then page 6 once page 5 is the last child. Integer.MIN_VALUE
            // means no position and leaves the cursor unchanged.
            if (direction == 0) {//重新定位时需减去一，因为后续填充会加一。
                int position = readerView.getCurrentPosition();
                if (position != Integer.MIN_VALUE) {
                    currentPosition = position - 1;
                }
            }
        }

    }

    /**
     * 布局子视图
     *
     * @param recycler 缓存重用子视图
     */
    public void layoutChildren(@NonNull ReaderView.Recycler recycler, @NonNull ReaderView.LayoutState state) {
        // State 0 leaves the layout untouched. Any other state re-anchors the cursor, removes
        // every child and refills from the current page.
        if (state.getState() != 0) {
            updateCurrentPosition(0);
            //子View重置
            if (state.getState() == 2) {
                recycleAll(null);
            } else {
                recycleAll(recycler);
            }
            // Subclasses override fillEnd, so the concrete manager decides how the pages are
            // placed.
            fillEnd(0, true);
            updateSelectedPage();
            updatePageProgress();
        }
    }

    /**
     * 不支持阅读进度时重置进度
     */
    public void resetPageProgress(ReaderView.LayoutState state) {
        // Reports page 0 at progress 0 only after a layout pass when the page factory is missing
        // or lacks page progress. The adapter must be a ReaderPageAdapter.
        if (readerView != null && state.getState() != 0) {
            PageFactory pageFactory = ((ReaderPageAdapter) readerView.getAdapter()).getPageFactory();
            if (pageFactory == null || !pageFactory.supportsPageProgress()) {
                readerView.dispatchAdPageScrolled(0, 0f);
            }
        }
    }

    public void updateMeasureSpec(int wSpec, int hSpec) {
        if (measuredWidth != wSpec || measuredHeight != hSpec) {
            measuredWidth = wSpec;
            measuredHeight = hSpec;
        }
    }

    public void recycleAll(ReaderView.Recycler recycler) {
        // With no children the range is 0..-1, which recycleViewRange rejects.
        recycleViewRange(recycler, 0, getChildCount() - 1);
    }

    /**
     * 回收指定范围内的子视图。
     *
     * @param recycler      缓存管理，存入view
     * @param positionStart position start
     * @param positionEnd   position end
     */
    public void recycleViewRange(ReaderView.Recycler recycler, int positionStart, int positionEnd) {
        // Rejects an inverted or negative range. Callers can therefore pass index - 1 or index + 2
        // near the edges without checking bounds.
        if (positionStart > positionEnd || positionStart < 0) {
            return;
        }
        // Walks from the end down, so detaching a child never shifts the index of a child still to
        // be processed.
        for (int child = positionEnd; child >= positionStart; child--) {
            readerView.detachAndRecycleChild(child, recycler);
        }
    }

    /**
     * 创建ReaderWidget
     *
     * @return 新的Widget
     */
    public View createPageWidget() {
        if (readerView != null) {
            // Returns null when detached, so callers must handle a missing widget.
            return new ReaderWidget(readerView.getContext());
        }
        return null;
    }

    /**
     * 更新selected状态，以及当前的选中的{@link ReaderWidget} position
     * 所有不在屏幕内的view不能被选中。
     */
    public void updateSelectedPage() {
        // Only the first on-screen ReaderWidget is selected and dispatched, by adapter position.
        // Every later child and every earlier off-screen child is deselected. An on-screen child
        // that is not a ReaderWidget, met before the selection, keeps its state.
        boolean hasUpdateSelectedPage = false;
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = getChildAtIndex(index);
            if (view == null) {
                continue;
            }
            //第一个位于屏幕内的ReaderWidget置为选中
            if (!hasUpdateSelectedPage && view.getRight() > 0 &&
                    view.getBottom() > 0 && view.getLeft() < getParentWidth()
                    && view.getTop() < getParentHeight()) {
                if (view instanceof ReaderWidget) {
                    hasUpdateSelectedPage = true;
                    view.setSelected(true);
                    int selectPagePosition = ((ReaderViewParams) view.getLayoutParams()).getViewAdapterPosition();
                    readerView.dispatchPageSelected(selectPagePosition);
                }
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * 更新阅读模式二级页可见范围的进度，恢复阅读模式三级页可见范围的进度
     */
    public void updatePageProgress() {
        if (readerView == null) {
            return;
        }
        ReaderPageAdapter readerPageAdapter = (ReaderPageAdapter) readerView.getAdapter();
        PageFactory pageFactory = readerPageAdapter.getPageFactory();
        float progress = 0f;
        int position;
        // Without progress support the reader gets position 0 and progress 0.
        if (pageFactory == null || !pageFactory.supportsPageProgress()) {//不支持恢复阅读位置
            readerView.dispatchAdPageScrolled(0, progress);
            return;
        }
        // A null or non-ReaderWidget visible view ends the method without any dispatch.
        View selectView = findVisibleView();
        int selectViewIndex = readerView.indexOfChild(selectView);
        if (!(selectView instanceof ReaderWidget)) {
            return;
        }
        // The reported position is a child index within readerView, not an adapter position.
        position = selectViewIndex;
        // A secondary page reports how much of it is still on screen: a right edge of 540 on a
        // 1080-wide parent gives 0.5.
        if (((ReaderWidget) selectView).getPageWrapper() != null
                && ((ReaderWidget) selectView).getPageWrapper().isSecondaryPage()) {
            //二级页
            progress = selectView.getRight() * 1f / getParentWidth();
        } else {//三级页
            // A primary page followed by a secondary page reports the share of the following page
            // not covered by the selected one. Example with width 1080: following page at left 200
            // and selected right at 200 gives 880 / 1080, about 0.81. A selected right of 1080
            // gives 0.
            if (selectViewIndex > -1 && selectViewIndex + 1 < readerView.getChildCount()) {
                View afterView = readerView.getChildAt(selectViewIndex + 1);
                if (afterView != null && afterView instanceof ReaderWidget && ((ReaderWidget) afterView).getPageWrapper() != null
                        && ((ReaderWidget) afterView).getPageWrapper().isSecondaryPage()) {
                    position = selectViewIndex + 1;
                    int width = getParentWidth() - afterView.getLeft();
                    int selectRight = selectView.getRight() - afterView.getLeft();
                    // A following page at or past the right edge leaves progress at 0, while
                    // position still points at that page.
                    if (width > 0) {
                        if (selectRight > 0) {
                            //向左划区域进度恢复
                            width = width - selectRight;
                        }
                        progress = width * 1f / getParentWidth();
                    }
                }
            }
        }
        readerView.dispatchAdPageScrolled(position, progress);
    }

    public View findVisibleView() {
        int childCount = getChildCount();
        //返回第一个位于屏幕内的子视图
        for (int index = 0; index < childCount; index++) {
            View view = getChildAtIndex(index);
            if (view == null) {
                continue;
            }
            // The view must overlap the parent bounds; a child that only touches an edge, such as
            // right equal to 0, does not count.
            if (view.getRight() > 0 && view.getBottom() > 0 && view.getLeft() < getParentWidth()
                    && view.getTop() < getParentHeight()) {
                return view;
            }
        }
        return null;
    }

    public int getCurrentPageIndex() {
        View selectView = findVisibleView();
        if (selectView == null) {
            // Integer.MIN_VALUE is the no-page value, the same one updateCurrentPosition checks
            // for.
            return Integer.MIN_VALUE;
        }
        if (selectView instanceof ReaderWidget) {
            return ((ReaderViewParams) selectView.getLayoutParams()).getViewAdapterPosition();
        }
        return Integer.MIN_VALUE;
    }

    /**
     * 按滑动距离向前或向后填充页面。
     *
     * @param delta 滑动距离
     * @return 可滚动的距离
     */
    public int fillOnScroll(int delta) {
        // A positive delta shifts children right or down and exposes space before the first page,
        // so pages are filled at the start. Zero or a negative delta fills at the end.
        if (delta > 0) {
            return fillStart(delta, false);
        }
        return fillEnd(delta, false);
    }

    /**
     * 在末尾填充页面。
     *
     * @param delta     滑动距离
     * @param preLayout 是否预布局
     * @return 最后一个页面末端超出父容器的距离
     */
    public int fillEnd(int delta, boolean preLayout) {
        // Appends pages after the last child, each flush against the previous end, until the end
        // covers the parent size plus the scroll distance. The loop stops early when the recycler
        // has no next page.
        final int absDelta = Math.abs(delta);
        int viewEnd;
        int viewStart;
        int parentSize;
        if (isVertical()) {
            if (getChildCount() > 0) {
                viewEnd = getViewEnd(getChildAtIndex(getChildCount() - 1));
                viewStart = getViewStart(getChildAtIndex(getChildCount() - 1));
            } else {
                viewEnd = 0;
                viewStart = 0;
            }
            // With preLayout the loop tests the tracked start instead of the end. The start grows
            // by each page's size, so from an empty 1080-wide parent it lays out one page at
            // 0..1080 and stops.
            while ((preLayout ? viewStart : viewEnd) < getParentHeight() + absDelta) {
                updateCurrentPosition(1);
                final View next = recycler.getView(currentPosition + 1);
                if (next == null) {
                    break;
                }
                final ReaderViewParams lp = (ReaderViewParams) next.getLayoutParams();
                // A page whose holder is not marked detached is added in layout; a detached one is
                // reattached at the end with attachViewToParent.
                if (!lp.getPageHolder().isDetached()) {
                    addChildInLayout(next, getChildCount());
                } else {
                    attachChildAt(next, getChildCount());
                }
                measureChild(next);
                int width = next.getMeasuredWidth();
                int height = next.getMeasuredHeight();
                int bottom = viewEnd + height;
                next.layout(0, viewEnd, width, bottom);
                viewStart += height;
                viewEnd = bottom;
            }
            parentSize = getParentHeight();
        } else {
            if (getChildCount() > 0) {
                viewEnd = getViewEnd(getChildAtIndex(getChildCount() - 1));
                viewStart = getViewStart(getChildAtIndex(getChildCount() - 1));
            } else {
                viewEnd = 0;
                viewStart = 0;
            }
            while ((preLayout ? viewStart : viewEnd) < getParentWidth() + absDelta) {
                updateCurrentPosition(1);
                final View next = recycler.getView(currentPosition + 1);
                if (next == null) {
                    break;
                }
                final ReaderViewParams lp = (ReaderViewParams) next.getLayoutParams();
                if (!lp.getPageHolder().isDetached()) {
                    addChildInLayout(next, getChildCount());
                } else {
                    attachChildAt(next, getChildCount());
                }
                measureChild(next);
                int width = next.getMeasuredWidth();
                int height = next.getMeasuredHeight();
                int right = viewEnd + width;
                next.layout(viewEnd, 0, right, height);
                viewStart += width;
                viewEnd = right;
            }
            parentSize = getParentWidth();
        }
        // Example with width 1080 and one child at 0..1080: delta -300 appends a page at
        // 1080..2160 and returns 1080, the most the row can scroll toward its end. Delta 0 appends
        // nothing and returns 0.
        return viewEnd - parentSize;
    }

    /**
     * 在开头填充页面。
     *
     * @param delta     滑动距离
     * @param preLayout 是否预布局
     * @return 第一个页面起点超出父容器的距离
     */
    public int fillStart(int delta, boolean preLayout) {
        // Mirror of fillEnd: pages are prepended at index 0, each ending where the previous first
        // page starts.
        final int absDelta = Math.abs(delta);
        if (isVertical()) {
            int viewStart;
            int viewEnd;
            if (getChildCount() > 0) {
                viewStart = getViewStart(getChildAtIndex(0));
                viewEnd = getViewEnd(getChildAtIndex(0));
            } else {
                viewStart = 0;
                viewEnd = 0;
            }
            while ((preLayout ? viewEnd : viewStart) > -absDelta) {
                updateCurrentPosition(-1);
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
                int width = startView.getMeasuredWidth();
                int height = startView.getMeasuredHeight();
                int top = viewStart - height;
                startView.layout(0, top, width, viewStart);
                viewEnd -= height;
                viewStart = top;
            }
            return -viewStart;
        }
        int viewStart;
        int viewEnd;
        if (getChildCount() > 0) {
            viewStart = getViewStart(getChildAtIndex(0));
            viewEnd = getViewEnd(getChildAtIndex(0));
        } else {
            viewStart = 0;
            viewEnd = 0;
        }
        while ((preLayout ? viewEnd : viewStart) > -absDelta) {
            updateCurrentPosition(-1);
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
            int width = startView.getMeasuredWidth();
            int height = startView.getMeasuredHeight();
            int left = viewStart - width;
            startView.layout(left, 0, viewStart, height);
            viewEnd -= width;
            viewStart = left;
        }
        // Example with width 1080 and the first child at 0..1080: delta 300 adds a page at
        // -1080..0 and returns 1080. With no earlier page the result is 0.
        return -viewStart;
    }

    /**
     * 处理水平滚动 <p>
     *
     * @param dx 要滚动的实际像素。
     */
    public void scrollHorizontalBy(int dx) {
        if (readerView != null) {//偏移子视图
            // Moves every child by dx; nothing is filled or recycled here.
            readerView.offsetChildrenLeftRight(dx);
        }
    }

    /**
     * 处理垂直滚动
     *
     * @param dy 要滚动的实际像素。
     */
    public void scrollVerticalBy(@Px int dy) {
        if (readerView != null) {//偏移子视图
            readerView.offsetChildrenTopBottom(dy);
        }
    }

    /**
     * 根据scrollState 的变化处理布局
     *
     * @param state new scroll state
     */
    public void onScrollStateChanged(int state) {
        // The scroller sees the new state before resetLayout runs. State 0 is the value
        // ReaderTouchScroller sets when it ends a scroll early.
        getScroller().onStateChanged(state);
        if (state == 0) {
            resetLayout();
        }
    }

    public void postOnAnimation(Runnable action) {
        if (readerView != null) {
            ViewCompat.postOnAnimation(readerView, action);
        }
    }

    public void removeDelayedAction(Runnable runnable) {
        if (readerView != null) {
            readerView.removeCallbacks(runnable);
        }
    }

    public abstract void recycleEdgeViews(ReaderView.Recycler recycler, boolean recycleStart);

    public abstract void scrollWithRecycle(ReaderView.Recycler recycler, int dx);

    /**
     * 重置布局
     */
    public abstract void resetLayout();

    public void onReset() {

    }

    public abstract void onFlingEnd(ReaderView.Recycler recycler, int velocityY);

    /**
     * 关联到当前的{@link ReaderView}
     *
     * @param readerView readerView
     */
    public void attachToReaderView(@Nullable ReaderView readerView) {
        // Detaching clears the scroller's reference and removes the scroller as touch listener
        // from the old view before readerView is dropped.
        if (readerView == null) {
            getScroller().attachReaderView(null);
            if (this.readerView != null) {
                this.readerView.removeOnItemTouchListener(getScroller());
            }
            this.readerView = null;
        } else {
            this.readerView = readerView;
            // The view's current measured sizes seed measuredWidth and measuredHeight until
            // updateMeasureSpec replaces them.
            measuredWidth = readerView.getMeasuredWidth();
            measuredHeight = readerView.getMeasuredHeight();
            readerView.addOnItemTouchListener(getScroller());
            getScroller().attachReaderView(readerView);

            // Clipping comes from shouldClipChildren and is applied once, at attach time.
            readerView.setClipChildren(shouldClipChildren());
        }
    }

    public void setRecycler(ReaderView.Recycler recycler) {
        this.recycler = recycler;
    }

    //-----------------------------------------平滑滑动--------------------------------------------------------

    /**
     * 停止滚动动画。
     */
    public void stopScrollerAnimation() {
        if (getScroller() != null) {
            getScroller().stopScroll();
        }
    }

    /**
     * 通过滚动给定的数字将页面平滑地移动一定范围的距离。
     *
     * @param dx           X轴上要滚动到的像素数量；将在开始和结束点之间平滑地滚动。
     * @param dy           将滚动到Y轴上的位置的像素数量；将在开始和结束点之间平滑地滚动。
     * @param interpolator 用于计算动画值的插值器。
     * @param duration     持续时间单位：以毫秒为单位。
     * @param canIntercept 是否可以被拦截。
     */
    public void smoothScrollBy(@Px int dx, @Px int dy, @Nullable Interpolator interpolator,
                               int duration, boolean canIntercept) {
        getScroller().scrollWithInterpolator(dx, dy, interpolator, duration, canIntercept);
    }

    public abstract PageTouchScroller getScroller();

}
