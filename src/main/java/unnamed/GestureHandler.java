/*
 * Turns GestureDetector callbacks for a ReaderView into abstract hooks and adds its own handling
 * of raw events through onTouchEvent. onLongPress records downPoint and the result of
 * onLongPressStart. After that, onTouchEvent sends moves beyond the touch slop to onLongPressDrag
 * or onDragMove, and picks the handler for the finger lifting. Ordinary scrolls reach onDragMove
 * through onScroll. isTapEnabled selects one of two single-tap paths: wait for
 * onSingleTapConfirmed so a double tap does not also fire a tap, or fire at once from
 * onSingleTapUp. The flags are shared between detector callbacks and onTouchEvent, so both must
 * see the same event stream.
 */
package unnamed;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.torlebex.qmreader.reader.widget.read.ReaderView;

/**
 * 手势处理器
 */
public abstract class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    public ReaderView readerView;
    public volatile boolean showPressed = false;
    public volatile boolean longPressed = false;
    public volatile Point downPoint = null;
    public volatile boolean scrolled = false;
    public boolean doubleTapped = false;

    public GestureHandler(ReaderView readerView) {
        this.readerView = readerView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        this.onTouchDown(e);
        // Always returns true, reporting the down as handled to the detector after onTouchDown
        // runs.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (isTapEnabled() && this.canDoubleTap(e)) {
            // Set only when taps are enabled and the subclass accepts the double tap. The next
            // ACTION_UP with no downPoint clears it instead of calling onTouchUpClick.
            doubleTapped = true;
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // downPoint is set only here, so the MOVE and UP branches of onTouchEvent that need it act
        // only after a long press.
        this.downPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
        // The subclass's return value decides whether later moves count as long-press drags or
        // plain drags.
        this.longPressed = this.onLongPressStart(event);
        // Restarts the slop check for this long press.
        this.scrolled = false;
    }

    @Override
    public boolean onScroll(MotionEvent former, MotionEvent latter, float distanceX, float distanceY) {
        // A scroll cancels the pending show-press, so an ACTION_UP after a long press won't be
        // taken as a single tap.
        clearShowPress();
        this.onDragMove(latter);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // Read only by ACTION_UP after a long press whose start returned false, where it turns the
        // release into onSingleTap.
        showPressed = true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // isTapEnabled() 为 true 时等单击确认后再处理，避免双击时也触发单击
        if (isTapEnabled()) {
            onSingleTap(event);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        clearShowPress();
        // With taps disabled, the tap fires here at once without waiting out the double-tap
        // timeout. Exactly one of the two tap paths runs for a given isTapEnabled.
        if (!isTapEnabled()) {
            onSingleTap(event);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent firstDown, MotionEvent secondDown, float velocityX, float velocityY) {
        onFlingAction(firstDown, secondDown, velocityX, velocityY);
        return true;
    }

    // 触摸总事件
    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (downPoint != null) {
                    if (!scrolled) {
                        // If the slop were 24 px, a move from a down point at (100,100) to
                        // (110,130) crosses it on the y axis (30 > 24), while (110,120) does not
                        // and the move is ignored.
                        int slop = ViewConfiguration.get(readerView.getContext()).getScaledTouchSlop();
                        if (Math.abs(event.getX() - downPoint.x) > slop ||
                                Math.abs(event.getY() - downPoint.y) > slop) {
                            // Once set, later moves skip the slop check until the next onLongPress
                            // resets the flag.
                            scrolled = true;
                        } else {
                            break;
                        }
                    }
                    clearShowPress();
                    if (longPressed) {
                        onLongPressDrag(event);
                    } else {
                        onDragMove(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downPoint != null) {
                    // Cleared so that later moves are ignored until another long press sets a new
                    // point.
                    downPoint = null;
                    if (longPressed) {
                        onLongPressUp(event);
                    } else if (showPressed) {
                        onSingleTap(event);
                    } else {
                        onTouchUpClick(event);
                    }
                } else if (doubleTapped) {
                    doubleTapped = false;
                } else {
                    onTouchUpClick(event);
                }
                clearShowPress();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the point and the show-press only; longPressed and doubleTapped
                // keep their values.
                downPoint = null;
                clearShowPress();
                onTouchCancel(event);
                break;
        }
    }

    public abstract void setInterceptLocked(boolean intercept);

    /**
     * 单指触摸屏幕时触发
     */
    public abstract boolean onTouchDown(MotionEvent event);

    /**
     * 单指弹起，并且松开时没有滑动
     */
    public abstract boolean onTouchUpClick(MotionEvent event);

    public abstract boolean canDoubleTap(MotionEvent event);

    // ---- 子类实现 start

    // 单指长按时触发
    public abstract boolean onLongPressStart(MotionEvent event);

    /**
     * 单指滑动时触发
     */
    public abstract boolean onDragMove(MotionEvent event);

    // 长按弹起
    public abstract boolean onLongPressUp(MotionEvent event);

    // 长按移动
    public abstract boolean onLongPressDrag(MotionEvent event);

    public abstract boolean onTouchCancel(MotionEvent event);

    public abstract boolean onSingleTap(MotionEvent event);

    public abstract boolean isTapEnabled();

    public boolean isFlingEnabled() {
        return true;
    }

    /**
     * 快速滑动后松开时触发
     */
    public abstract boolean onFlingAction(MotionEvent firstDown, MotionEvent secondUp, float velocityX, float velocityY);

    // ---- 子类实现 end

    /**
     * Clear showPress
     */
    public final void clearShowPress() {
        // Final, so subclasses cannot change how the show-press flag is cleared.
        showPressed = false;
    }

}
