/*
 * Drives programmatic vertical scrolling of the reader with an OverScroller and ignores
 * user-started scrolls. scrollWithInterpolator stops any running scroll and records in scrollPhase
 * whether user scrolling is blocked. It then sets the view's scroll state and, for a vertical
 * layout, builds and starts a scroller from the current lastX and lastY. Finally it schedules the
 * next step, and stops again if the window has lost focus.
 */
package unnamed;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.annotation.Nullable;

import com.torlebex.qmreader.reader.widget.read.PageTouchScroller;
import com.torlebex.qmreader.reader.widget.read.ReaderLayoutManager;

public class FlingScrollAnimation extends PageTouchScroller {


    /**
     * Left empty so that user scroll gestures never start movement through this scroller.
     */
    @Override
    public void startUserScroll(int x, int y, int direction, boolean isUp) {
    }

    /**
     * 动画实现
     * @param dx
     *            水平滚动多大
     * @param dy
     *            垂直滚动多大
     * @param interpolator
     *            插值器
     * @param durationHint
     *            执行时间时长, 单位:毫秒
     * @param prohibitUserScroll
     *            是否禁止程序执行中机械用户滚动
     */
    @Override
    public void scrollWithInterpolator(int dx, int dy, @Nullable Interpolator interpolator, int durationHint,
                                        boolean prohibitUserScroll) {
        stopScroll();

        scrollPhase = prohibitUserScroll ? 1 : 0;

        readerView.setScrollState(2);
        boolean isVertical = layoutManager.isVertical();
        // A new scroller is created only when the layout is vertical and dy is nonzero; otherwise
        // none is built, but scheduleNext and the focus check still run.
        if (isVertical && dy != 0) {
            // A negative durationHint means the duration is computed from dy by computeDuration
            // with 3000 as its second argument; -1 triggers this, while 0 is used as given.
            int duration = durationHint < 0 ? computeDuration(dy, 3000) : durationHint;
            if (interpolator == null) {
                // 默认插值器
                interpolator = new LinearInterpolator();
            }
            currentScroller = new OverScroller(readerView.getContext(), interpolator);
            currentScroller.startScroll(lastX,lastY, 0, dy, duration);
        }
        scheduleNext();

        if (readerView != null && !readerView.getWindowFocus()) {
            // 窗口失去焦点时中断自动滚动
            stopScroll();
        }
    }


    public FlingScrollAnimation(ReaderLayoutManager layoutManager) {
        super(layoutManager);
    }
}
