/*
 * Touch scroller for the paged layout that moves a single pending page to an edge instead of
 * shifting all children. scrollByDelta fixes the direction on the first horizontal move and then
 * tracks the furthest finger x in pageEdge. startPageScroll clears the pending page, sets the
 * direction and hands a full parent-width scroll to the layout manager. The manager's
 * scrollHorizontalBy calls offsetToEdge, which picks a pending page through selectTargetView when
 * none is set.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.view.MotionEvent;
import android.view.View;

public class ReaderTouchScroller extends PageTouchScroller {
    public View pendingView;


    public void setPendingView(View pendingView) {
        this.pendingView = pendingView;
    }

    /**
     * @param layoutManager layoutManager
     */
    public ReaderTouchScroller(ReaderLayoutManager layoutManager) {
        super(layoutManager);
    }

    public final void selectTargetView(int direction) {
        if (readerView == null) {
            return;
        }
        int childCount = readerView.getChildCount();
        if (childCount > 1) {
            if (direction > 0) {
                // For a positive direction, the highest-index child starting left of 0, the page
                // waiting to the left, becomes pending.
                for (int index = childCount - 1; index >= 0; index--) {
                    View targetView = layoutManager.getChildAtIndex(index);
                    if (targetView == null) {
                        continue;
                    }
                    if (layoutManager.getViewStart(targetView) < 0) {
                        setPendingView(targetView);
                        break;
                    }
                }
                return;
            } else if (direction < 0) {
                for (int index = 0; index < childCount; index++) {
                    View targetView = layoutManager.getChildAtIndex(index);
                    if (targetView == null) {
                        continue;
                    }
                    // For a negative direction, the first child reaching past 0 that has a later
                    // child becomes pending, so the last child is never pushed away.
                    if (layoutManager.getViewEnd(targetView) > 0 && index + 1 < readerView.getChildCount()) {
                        setPendingView(targetView);
                        break;
                    }
                }
            }
        }
    }

    public int offsetToEdge(int dt) {
        // The pending page is kept until startPageScroll clears it, so repeated offsets move the
        // same page.
        if (pendingView == null) {
            selectTargetView(scrollDirection);
        }
        int tempDt = 0;
        if (pendingView != null) {
            //按滑动方向把目标页移到边缘
            if (scrollDirection > 0) {
                // Example: a pending page at -1080..0 with direction 1 is offset by 1080 to
                // 0..1080. With direction -1, a page at 0..1080 is offset by -1080. Direction 0
                // moves nothing and returns 0.
                tempDt = 0 - pendingView.getLeft();
                pendingView.offsetLeftAndRight(tempDt);
            } else if (scrollDirection < 0) {
                tempDt = 0 - pendingView.getRight();
                pendingView.offsetLeftAndRight(tempDt);
            }
        }
        return tempDt;
    }

    /**
     * 记录首次滑动方向，之后按滑动方向更新水平滑动到的边距
     *
     * @param deltaBottom change bottom
     * @param deltaRight  change right
     * @param event       MotionEvent
     */
    @Override
    public void scrollByDelta(int deltaRight, int deltaBottom, MotionEvent event) {
        final boolean horizontal = layoutManager.isHorizontal();
        if (horizontal && deltaRight != 0) {
            // setScrollDirection receives both deltas. Later moves only update pageEdge, and a
            // null event skips that update.
            if (scrollDirection == 0) {
                //首次移动滑动方向，
                setScrollDirection(deltaRight, deltaBottom);
            } else {//更新保存滑动到的边距，在松开的时候使用
                if (event == null) {
                    return;
                }
                if (scrollDirection < 0 && horizontal) {
                    //更新滑动到的边距
                    float afterEventRight = event.getX() + 0.5f;
                    int right = (int) afterEventRight;
                    //pageEdge为0或大于当前x时更新
                    if (pageEdge == 0 || pageEdge > right) {
                        pageEdge = right;
                    }
                } else if (scrollDirection > 0 && horizontal) {
                    //更新滑动到的边距
                    float afterEventRight = event.getX() + 0.5f;
                    int right = (int) afterEventRight;
                    if (pageEdge == 0 || pageEdge < right) {
                        pageEdge = right;
                    }
                }
            }
        }
    }

    @Override
    public void startPageScroll(int x, int y, int direction, boolean isUp, boolean initiative) {
        // Cleared so the next offsetToEdge picks a target for the new direction.
        pendingView = null;
        if (readerView.getScrollState() == 0) {
            readerView.setScrollState(1);
        }
        lastY = y;
        lastX = x;
        if (direction == 0) {
            // Direction 0 is derived from the finger: x left of downX gives -1, otherwise 1.
            direction = x - downX < 0 ? -1 : 1;
        }
        scrollDirection = direction;
        int deltaX;
        // A full parent width with the direction's sign. It is 0 when the parent has no width,
        // which skips scrollWithRecycle.
        if (direction > 0) {
            deltaX = layoutManager.getParentWidth();
        } else {
            deltaX = (-1) * layoutManager.getParentWidth();
        }
        // notifyTouchUp receives the initiative flag before the layout manager scrolls.
        readerView.notifyTouchUp(initiative);
        if (deltaX != 0) {
            layoutManager.scrollWithRecycle(layoutManager.recycler, deltaX);
        }
        //窗口不具有焦点时直接结束滚动
        if (readerView != null && !readerView.getWindowFocus()) {
            // Cancels any queued run of this scroller before the state drops to 0; otherwise
            // scheduleNext continues the scroll.
            layoutManager.removeDelayedAction(this);
            readerView.setScrollState(0);
            finishScrolling();
        } else {
            scheduleNext();
        }
    }
}
