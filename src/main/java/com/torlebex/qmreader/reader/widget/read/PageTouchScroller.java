/*
 * Turns touches into page movement: a drag starts once the finger passes the touch slop, each move
 * is passed as a pixel delta to the layout manager, and on release the page is animated to a page
 * boundary or flung. Scroll state lives in the attached ReaderView as 0 idle, 1 dragging and 2
 * animating. Animation runs frame by frame: run posts itself through the layout manager, takes the
 * scroller's change since lastX and lastY and scrolls by it, so those fields are shared by touch
 * tracking and animation. attachReaderView supplies the view, the scroller and the slop and fling
 * thresholds the other methods use.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import unnamed.OnItemTouchListener;

public class PageTouchScroller implements OnItemTouchListener, Runnable {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public ReaderView readerView;
    public OverScroller overScroller;
    public OverScroller currentScroller;
    /**
     * Point the next delta is measured from: the previous touch point while dragging, or the
     * scroller's previous position while animating.
     */
    public int lastX;
    public int lastY;
    /**
     * Where the current touch went down; a drag is recognised from total distance to this point,
     * not from single moves.
     */
    public int downX;
    public int downY;
    public float tapTimeout;
    public int touchSlop;
    public static final int SCROLL_DURATION = 350;
    public static final int MAX_FLING_VELOCITY = 3000;
    /**
     * Pixels the finger must come back from pageEdge on release for a page turn to reverse.
     */
    public static final int EDGE_THRESHOLD = 30;
    /**
     * Furthest x the finger reached in the scroll direction during this drag, leftmost for -1 and
     * rightmost for 1; 0 means none recorded yet.
     */
    public int pageEdge = 0;
    public ReaderLayoutManager layoutManager;
    /**
     * Sign of the gesture's first nonzero move, 1 or -1; 0 until set or after resetState.
     */
    public int scrollDirection;
    // 0 while a page-turn scroll runs, 1 while a fling runs
    public int scrollPhase;
    public VelocityTracker velocityTracker;
    public int minFlingVelocity;

    public PageTouchScroller(ReaderLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull ReaderView rv, @NonNull MotionEvent ev) {
        // Coordinates round to the nearest pixel by adding 0.5 before truncating, so 12.6 becomes
        // 13.
        int y = (int) (ev.getY() + 0.5f);
        int x = (int) (ev.getX() + 0.5f);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Scroll state 2 is set while a page turn or fling animates. A new touch stops the
                // animation so the gesture starts from the current offset, and the state goes idle.
                if (getScrollState() == 2) {
                    updateScrollState(SCROLL_STATE_IDLE);
                }
                lastX = x;
                downX = x;
                lastY = y;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only an undecided gesture is tested. Horizontal layouts also require the move to
                // be more than 15 degrees off vertical, so mostly vertical swipes do not start a
                // drag.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    if (layoutManager.isVertical()) {
                        if (Math.abs(y - downY) > touchSlop) {
                            updateScrollState(SCROLL_STATE_DRAGGING);
                        }
                    } else if (layoutManager.isHorizontal()) {
                        if (Math.abs(x - downX) > touchSlop
                                && isNearHorizontal(x - downX, y - downY)) {
                            updateScrollState(SCROLL_STATE_DRAGGING);
                        }
                    } else {
                        if (Math.abs(x - downX) > touchSlop) {
                            updateScrollState(SCROLL_STATE_DRAGGING);
                        }
                    }
                }
                break;
        }
        return getScrollState() == SCROLL_STATE_DRAGGING;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Entering idle or dragging clears direction and pageEdge, so each gesture takes its direction
     * from its own first move; state 2 keeps them for the running animation.
     */
    public void onStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE || state == SCROLL_STATE_DRAGGING) {
            resetState();
        }
    }

    public void resetState() {
        scrollDirection = 0;
        pageEdge = 0;
    }

    @Override
    public boolean onTouchEvent(@NonNull ReaderView rv, @NonNull MotionEvent event) {
        return false;
    }

    public void dispatchClick(int x, int y) {
        if (readerView != null) {
            // The listener gets the tap point together with the parent's width and height.
            readerView.getReaderOnClickListener().onClick(x, y, layoutManager.getParentWidth(), layoutManager.getParentHeight());
        }
    }

    public void startUserScroll(int x, int y, int direction, boolean isUp) {
        startPageScroll(x, y, direction, isUp, true);
    }

    public void finishScrolling() {
        layoutManager.updateSelectedPage();
    }



    /**
     * Same start-of-gesture bookkeeping as ACTION_DOWN above: both the down point and the last
     * point are set, so the first onScroll delta is measured from here.
     */
    public boolean onDown(MotionEvent event) {
        if (getScrollState() == 2) {
            updateScrollState(SCROLL_STATE_IDLE);
        }
        int y = (int) (event.getY() + 0.5f);
        int x = (int) (event.getX() + 0.5f);
        lastX = x;
        downX = x;
        lastY = y;
        downY = y;
        return true;
    }

    public boolean onUp(MotionEvent event) {
        int y = (int) (event.getY() + 0.5f);
        int x = (int) (event.getX() + 0.5f);
        int state = getScrollState();
        if (state == SCROLL_STATE_DRAGGING) {
            int xVelocity;
            int yVelocity;
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            // Velocity comes out in pixels per second, since the unit argument is 1000 ms.
            velocityTracker.computeCurrentVelocity(1000);
            yVelocity = (int) velocityTracker.getYVelocity();
            xVelocity = (int) velocityTracker.getXVelocity();
            // Only layouts with auto-measure enabled fling freely; the others snap to a page
            // through startUserScroll, using the release point and the pageEdge rule.
            if (layoutManager.isHorizontal()) {
                if (layoutManager.isAutoMeasureEnabled()) {
                    fling2(xVelocity, 0);
                } else {
                    startUserScroll(x, y, getScrollDirection(), true);
                }
            } else if (layoutManager.isVertical()) {
                if (layoutManager.isAutoMeasureEnabled()) {
                    fling2(0, yVelocity);
                } else {
                    startUserScroll(x, y, getScrollDirection(), true);
                }
            } else {
                startUserScroll(x, y, getScrollDirection(), true);
            }

        } else if (event.getAction() != MotionEvent.ACTION_CANCEL) {
            dispatchClick(x, y);
            if (getScrollState() != 2) {
                run();
            }
        }
        // The tracker is freed only on a final up or cancel, and the next gesture obtains a new
        // one.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            releaseVelocityTracker();
        }

        return true;
    }

    public boolean onScroll(MotionEvent event) {
        int y = (int) (event.getY() + 0.5f);
        int x = (int) (event.getX() + 0.5f);
        // Deltas are per event, from the previous point, while the slop test uses total distance
        // from the down point; the move that crosses the slop is itself scrolled.
        int deltaY = y - lastY;
        int deltaX = x - lastX;
        lastX = x;
        lastY = y;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int state = getScrollState();
        if (state != SCROLL_STATE_DRAGGING) {
            if (layoutManager.isVertical()) {
                if (Math.abs(y - downY) > touchSlop) {
                    updateScrollState(SCROLL_STATE_DRAGGING);
                }
            } else if (layoutManager.isHorizontal()) {
                if (Math.abs(x - downX) > touchSlop
                        && isNearHorizontal(x - downX, y - downY)) {
                    updateScrollState(SCROLL_STATE_DRAGGING);
                }
            } else {
                if (Math.abs(x - downX) > touchSlop) {
                    updateScrollState(SCROLL_STATE_DRAGGING);
                }
            }
        }
        if (getScrollState() == SCROLL_STATE_DRAGGING) {
            scrollByDelta(deltaX, deltaY, event);
        }
        return true;
    }


    /**
     * Uses the detector's velocities instead of the tracker's, but otherwise picks a fling or a
     * page snap as onUp does, and only for a gesture already dragging.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int y = (int) (e2.getY() + 0.5f);
        int x = (int) (e2.getX() + 0.5f);
        final int state = getScrollState();
        if (state == SCROLL_STATE_DRAGGING) {
            if (layoutManager.isHorizontal()) {
                if (layoutManager.isAutoMeasureEnabled()) {
                    fling2((int) velocityX, 0);
                } else {
                    startUserScroll(x, y, getScrollDirection(), true);
                }
            } else if (layoutManager.isVertical()) {
                if (layoutManager.isAutoMeasureEnabled()) {
                    fling2(0, (int) velocityY);
                } else {
                    startUserScroll(x, y, getScrollDirection(), true);
                }
            } else {
                startUserScroll(x, y, getScrollDirection(), true);
            }
        }
        return true;
    }

    public int getScrollDirection() {
        return scrollDirection;
    }

    public void scrollWithInterpolator(@Px int dx, @Px int dy,
                                       @Nullable Interpolator interpolator, int duration,
                                       boolean canIntercept) {

    }

    /**
     * Only dx counts: a positive dx gives 1, anything else including 0 gives -1, and dy is
     * ignored.
     */
    public void setScrollDirection(int dx, int dy) {
        scrollDirection = dx > 0 ? 1 : -1;
    }


    /**
     * With no view attached the state reads as idle.
     */
    public int getScrollState() {
        return readerView == null ? 0 : readerView.getScrollState();
    }

    /**
     * Once dragging, the parent is asked not to intercept, so an enclosing container cannot take
     * the gesture over.
     */
    public void updateScrollState(int scrollState) {
        readerView.setScrollState(scrollState);
        if (SCROLL_STATE_DRAGGING == scrollState) {
            if (readerView != null) {
                readerView.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public void stopScroll() {
        if (layoutManager == null) {
            return;
        }
        // The pending frame callback is removed first, so run cannot fire after the stop.
        layoutManager.removeDelayedAction(this);
        // OverScroller.abortAnimation jumps to the final target, so for a page turn (phase 0) the
        // remaining distance is applied in one step and the page lands on its boundary; an aborted
        // fling just stops.
        if (currentScroller.computeScrollOffset()) {
            currentScroller.abortAnimation();
            if (scrollPhase == 0) {
                final int y = currentScroller.getCurrY();
                final int x = currentScroller.getCurrX();
                int deltaY = y - lastY;
                int deltaX = x - lastX;
                lastX = x;
                lastY = y;
                scrollByDelta(deltaX, deltaY, null);
                resetState();
                finishScrolling();
            }
        } else {
            // No animation runs, but state 2 still marks an unsettled turn, such as one with a
            // distance of 0, so it is settled here.
            if (getScrollState() == 2) {
                resetState();
                finishScrolling();
            }
        }

    }

    public void dispose() {

    }

    public void startPageScroll(int x, int y, int direction, boolean isUp, boolean initiative) {
        if (readerView == null) {
            return;
        }
        stopScroll();

        // The scroller starts at (x, y), so setting the last point there makes each frame's delta
        // the distance moved since the previous frame.
        lastY = y;
        lastX = x;
        scrollPhase = 0;
        int distanceX;
        View layout = layoutManager.findVisibleView();
        if (this.scrollDirection != direction) {
            setScrollDirection(direction, direction);
        }
        // Not a release and the visible page has not moved: turn a whole page, the parent width
        // with the sign of direction.
        if (!isUp && (layout == null || layout.getLeft() == 0 && layout.getTop() == 0)) {
            if (direction < 0) {
                distanceX = -layoutManager.getParentWidth();
            } else {
                distanceX = layoutManager.getParentWidth();
            }
        } else {
            if (direction < 0) {
                distanceX = 0 - (layout == null ? layoutManager.getParentWidth() : layout.getRight());
                if (pageEdge != 0 && x - pageEdge > EDGE_THRESHOLD) {
                    distanceX = 0 - (layout == null ? 0 : layout.getLeft());
                }
            } else {
                distanceX = 0 - (layout == null ? 0 : layout.getLeft());
                if (pageEdge != 0 && pageEdge - x > EDGE_THRESHOLD) {
                    distanceX = 0 - (layout == null ? layoutManager.getParentWidth() : layout.getRight());
                }
            }
        }
        int distanceY = 0;
        readerView.notifyTouchUp(initiative);
        // State 2 marks the turn as animating until run sees the scroller finish and sets 0.
        readerView.setScrollState(2);
        int duration = SCROLL_DURATION;
        // A distance of 0 starts no animation; the scheduled run then finds the scroller finished,
        // since stopScroll left it so, and settles at once.
        if (distanceX != 0) {
            duration = computeDuration(distanceX, duration);
            currentScroller = overScroller;
            currentScroller.startScroll(x, y, distanceX, distanceY, duration);
        }
        scheduleNext();
        if (readerView != null && !readerView.getWindowFocus()) {
            updateScrollState(SCROLL_STATE_IDLE);
        }
    }

    /**
     * Flings from the origin with no bounds, with the last point zeroed to match, so run's deltas
     * are the fling's own travel. Below the minimum velocity no fling starts, yet run is still
     * scheduled and ends the animating state once the scroller reports no offset.
     */
    public void fling2(int velocityX, int velocityY) {
        readerView.setScrollState(2);
        if (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity) {
            lastY = 0;
            lastX = 0;
            currentScroller = overScroller;
            currentScroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            scrollPhase = 1;
        }
        scheduleNext();
    }

    public void attachReaderView(ReaderView readerView) {
        if (readerView != null) {
            this.readerView = readerView;
            // Both scroller fields share one OverScroller with a decelerating curve; slop and
            // minimum fling velocity come scaled for the screen density.
            currentScroller = overScroller
                    = new OverScroller(readerView.getContext(), new DecelerateInterpolator());
            ViewConfiguration vc = ViewConfiguration.get(readerView.getContext());
            minFlingVelocity = vc.getScaledMinimumFlingVelocity();
            tapTimeout = ViewConfiguration.getTapTimeout();
            touchSlop = vc.getScaledTouchSlop();
        } else {
            if (readerView == null) {
                this.readerView = null;
            }
        }
    }

    public void scheduleNext() {
        // Removing before posting keeps at most one pending run, however often this is called.
        layoutManager.removeDelayedAction(this);
        layoutManager.postOnAnimation(this);
    }

    @Override
    public void run() {
        if (readerView == null) {
            return;
        }
        if (currentScroller != null && currentScroller.computeScrollOffset()) {
            final int y = currentScroller.getCurrY();
            final int x = currentScroller.getCurrX();
            int deltaY = y - lastY;
            int deltaX = x - lastX;
            lastX = x;
            lastY = y;
            // The null event keeps pageEdge unchanged during animation, since scrollByDelta
            // updates it only from touch events.
            scrollByDelta(deltaX, deltaY, null);
            scheduleNext();
        } else {
            readerView.setScrollState(0);
            finishScrolling();
        }
    }

    public void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void scrollByDelta(int dx, int dy, MotionEvent ev) {
        if (layoutManager.isHorizontal()) {
            if (dx != 0) {
                // The first nonzero dx fixes the direction; later touch moves push pageEdge
                // further that way but never back. Example: direction -1 with moves to x 300, 200
                // and 250 leaves pageEdge at 200.
                if (scrollDirection == 0) {
                    setScrollDirection(dx, dy);
                } else {
                    if (ev != null) {
                        if (scrollDirection < 0) {
                            int currentX = (int) (ev.getX() + 0.5f);
                            pageEdge = pageEdge == 0 || pageEdge > currentX ? currentX : pageEdge;
                        } else if (scrollDirection > 0) {
                            int currentX = (int) (ev.getX() + 0.5f);
                            pageEdge = pageEdge == 0 || pageEdge < currentX ? currentX : pageEdge;
                        }
                    }
                }
            }
            // Called even when dx is 0; the cover layout's scrollWithRecycle does nothing for a
            // zero dx.
            layoutManager.scrollWithRecycle(layoutManager.recycler, dx);
        } else if (layoutManager.isVertical()) {
            // Vertical layouts only set the direction from dy and hand dy to onFlingEnd; pageEdge
            // is not tracked.
            if (dy != 0 && scrollDirection == 0) {
                scrollDirection = dy > 0 ? 1 : -1;
            }
            layoutManager.onFlingEnd(layoutManager.recycler, dy);
        }
    }

    public boolean isNearHorizontal(int dx, int dy) {
        // atan2 of |dx| over |dy| is the angle from the vertical axis, so this accepts moves more
        // than 15 degrees off vertical. Example: dx 10, dy 30 gives about 18.4 degrees, true; dx
        // 5, dy 30 about 9.5, false.
        final double val = Math.atan2(Math.abs((double) dx), Math.abs((double) dy));
        return val > Math.PI / 12;
    }

    public int computeDuration(int dx, int time) {
        int size = layoutManager.getLayoutSize();
        // Scales the base time by the fraction of the layout size to travel, at least 1 ms.
        // Example: dx -540 over a size of 1080 gives 540 * 350 / 1080 = 175 ms, with integer
        // division rounding down.
        int duration = Math.abs(dx) * time / size;
        return duration <= 0 ? 1 : duration;
    }

}
