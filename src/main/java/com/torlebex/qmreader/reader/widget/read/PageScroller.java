package com.torlebex.qmreader.reader.widget.read;

import android.view.View;

import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

import unnamed.ReaderSettings;

/**
 * 仿真翻页的滚动器
 * <p>
 * The pages stay where the layout put them while a page curls: the scroll distance is kept in
 * {@link #offset} (negative toward the next page, positive toward the previous one, at most one
 * page width) and turned into the curl of one {@link SimulateReaderWidget}. A finished turn moves
 * the curled page off the screen to the left (forward) or leaves the previous page on the screen
 * (backward), so the layout's fill and recycle rules see the new current page.
 */
public class PageScroller extends PageTouchScroller {
    public final PageCurlModel curlModel = new PageCurlModel();
    /**
     * 当前翻页的偏移量
     */
    public int offset;
    /**
     * 正在卷曲的页面
     */
    public View curlView;
    /**
     * 卷曲页面的方向：-1 向后一页，1 向前一页
     */
    public int curlDirection;
    public boolean fromTop;

    public PageScroller(ReaderLayoutManager layoutManager) {
        super(layoutManager);
    }

    public int getOffset() {
        return offset;
    }

    public int getCurrentOffset() {
        return offset;
    }

    /**
     * 按偏移量卷曲页面
     */
    public void scrollBy(int dx, int dy) {
        if (readerView == null) {
            return;
        }
        int width = layoutManager.getParentWidth();
        int height = layoutManager.getParentHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (curlView == null) {
            if (scrollDirection == 0 || !startCurl(scrollDirection)) {
                return;
            }
        }
        offset += dx;
        if (curlDirection < 0) {
            offset = Math.max(-width, Math.min(0, offset));
        } else {
            offset = Math.max(0, Math.min(width, offset));
        }
        if (!(curlView instanceof SimulateReaderWidget)) {
            return;
        }
        // The corner runs from the right edge (untouched page) to a third of a width left of the
        // page (fully turned); a backward turn runs the same way in reverse.
        float progress = curlDirection < 0 ? -offset * 1f / width : 1f - offset * 1f / width;
        if (progress <= 0) {
            // 页面未卷起，正常绘制
            ((SimulateReaderWidget) curlView).setAnimationState(false, null);
            return;
        }
        float touchX = width - progress * width * 4 / 3f;
        float touchY;
        int middleTop = height / 3;
        if (downY > middleTop && downY < height - middleTop) {
            // 从中间翻页时按水平翻页处理
            touchY = height - 1;
        } else {
            touchY = lastY;
        }
        PageCurlModel.PageTurnData data = curlModel.compute(touchX, touchY, width, height, fromTop);
        if (Float.isNaN(data.geometry.pointH.x) || Float.isNaN(data.geometry.pointI.x)) {
            // Too close to the corner for a curl outline; the last frame stays.
            return;
        }
        data.style.backgroundColor = backgroundColor();
        ((SimulateReaderWidget) curlView).setAnimationState(true, data);
    }

    /**
     * 选择要卷曲的页面：向后翻页卷起当前页，向前翻页把前一页放回屏幕后卷回
     */
    public final boolean startCurl(int direction) {
        int childCount = layoutManager.getChildCount();
        View target = null;
        if (direction < 0) {
            for (int i = 0; i < childCount; i++) {
                View view = layoutManager.getChildAtIndex(i);
                if (view != null && layoutManager.getViewStart(view) >= 0 && i + 1 < childCount) {
                    target = view;
                    break;
                }
            }
        } else {
            for (int i = childCount - 1; i >= 0; i--) {
                View view = layoutManager.getChildAtIndex(i);
                if (view != null && layoutManager.getViewStart(view) < 0) {
                    target = view;
                    break;
                }
            }
            if (target != null) {
                target.offsetLeftAndRight(0 - target.getLeft());
            }
        }
        if (target == null) {
            return false;
        }
        curlView = target;
        curlDirection = direction < 0 ? -1 : 1;
        fromTop = downY < layoutManager.getParentHeight() / 3;
        offset = 0;
        return true;
    }

    /**
     * 结束卷曲：翻过整页时把页面放到位，否则恢复原状
     */
    public final void finishCurl() {
        View view = curlView;
        if (view == null) {
            return;
        }
        int width = layoutManager.getParentWidth();
        boolean turned = curlDirection < 0 ? offset <= -width : offset >= width;
        if (curlDirection < 0) {
            if (turned) {
                view.offsetLeftAndRight(-width - view.getLeft());
            }
        } else if (!turned) {
            view.offsetLeftAndRight(-width - view.getLeft());
        }
        if (view instanceof SimulateReaderWidget) {
            ((SimulateReaderWidget) view).setAnimationState(false, null);
        }
        curlView = null;
        curlDirection = 0;
        offset = 0;
    }

    @Override
    public void resetState() {
        finishCurl();
        super.resetState();
    }

    /**
     * The distance left is measured from the kept offset, since the pages do not move while they
     * curl: the rest of the page width to finish the turn, or back to 0 when the finger turned back
     * past the edge threshold.
     */
    @Override
    public void startPageScroll(int x, int y, int direction, boolean isUp, boolean initiative) {
        if (readerView == null) {
            return;
        }
        stopScroll();
        lastY = y;
        lastX = x;
        if (!isUp) {
            downY = y;
        }
        scrollPhase = 0;
        if (this.scrollDirection != direction) {
            setScrollDirection(direction, direction);
        }
        int width = layoutManager.getParentWidth();
        int distanceX;
        if (direction < 0) {
            distanceX = -width - offset;
            if (isUp && pageEdge != 0 && x - pageEdge > EDGE_THRESHOLD) {
                distanceX = -offset;
            }
        } else {
            distanceX = width - offset;
            if (isUp && pageEdge != 0 && pageEdge - x > EDGE_THRESHOLD) {
                distanceX = -offset;
            }
        }
        readerView.notifyTouchUp(initiative);
        readerView.setScrollState(2);
        if (distanceX != 0) {
            int duration = computeDuration(distanceX, SCROLL_DURATION);
            currentScroller = overScroller;
            currentScroller.startScroll(x, y, distanceX, 0, duration);
        }
        scheduleNext();
        if (readerView != null && !readerView.getWindowFocus()) {
            updateScrollState(SCROLL_STATE_IDLE);
        }
    }

    private static int backgroundColor() {
        try {
            return ZLAndroidColorUtil.rgb(ReaderSettings.getBackgroundColor());
        } catch (Exception e) {
            return -1;
        }
    }
}
