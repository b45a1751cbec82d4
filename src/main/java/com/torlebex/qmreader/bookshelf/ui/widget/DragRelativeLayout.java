/*
 * Makes a layout follow the finger and, on release, snap it to the nearer horizontal screen edge
 * and clamp it vertically. Touches are tracked in dispatchTouchEvent, so the view moves even when
 * a child handles the touch. dragging is set true on down and cleared once the finger has moved a
 * touch slop from the down point. After that, the up event is swallowed and children get a cancel.
 */
package com.torlebex.qmreader.bookshelf.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.torlebex.qmreader2.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class DragRelativeLayout extends RelativeLayout {

    public int lastRawX;
    public int lastRawY;
    public int downRawX;
    public int downRawY;
    public int screenWidth;
    public int edgeMargin;

    /**
     * Smallest y the view may keep after release, in pixels.
     */
    public int minTop;

    /**
     * Distance from the screen bottom; the largest y allowed after release is screen height minus
     * this value.
     */
    public int bottomOffset;

    public Context context;
    /**
     * Stays true while the gesture is within touch slop of the down point; false means the gesture
     * counts as a drag.
     */
    public boolean dragging = false;

    public DragRelativeLayout(Context context) {
        super(context);
        initDimens(context);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens(context);
    }

    public void initDimens(Context context) {
        this.context = context;
        screenWidth = KMScreenUtil.getRealScreenWidth(context);
        edgeMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_18);
        minTop = KMScreenUtil.getDimensPx(context, R.dimen.dp_300);
        bottomOffset = KMScreenUtil.getDimensPx(context, R.dimen.dp_148);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Raw coordinates are screen-relative, so they do not shift as this view itself is
        // translated under the finger.
        final int rawX = (int) motionEvent.getRawX();
        final int rawY = (int) motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = rawX;
                downRawY = rawY;
                lastRawX = rawX;
                lastRawY = rawY;
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx and dy come from the previous event and move the view step by step; absDx and
                // absDy come from the down point and decide the slop check.
                final int dx = rawX - lastRawX;
                final int dy = rawY - lastRawY;
                final int absDx = rawX - downRawX;
                final int absDy = rawY - downRawY;
                setTranslationX(getTranslationX() + dx);
                setTranslationY(getTranslationY() + dy);
                // The view moves even within slop. For example, with a slop of 8 px, moves of 5
                // then 4 px give absDx 9, which clears dragging after both steps have already been
                // applied.
                if (exceedsTouchSlop(absDx) || exceedsTouchSlop(absDy)) {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // getX is parent-relative but is compared with the screen width. With screenWidth
                // 1080, width 200 and edgeMargin 50, the threshold is 440: x 500 snaps to 830 and
                // x 300 snaps to 50.
                if ((int) getX() > screenWidth / 2 - getWidth() / 2) { // 靠右
                    int realX = screenWidth - getWidth() - edgeMargin;
                    setX(realX);
                } else { // 靠左
                    int realX = edgeMargin;
                    setX(realX);
                }

                // 不能拖动到顶部限制之上
                int curY = (int) getY();
                if (curY < minTop) {
                    curY = minTop;
                }

                // 不能拖动到底部限制之下
                int bottom = KMScreenUtil.getRealScreenHeight(context);
                int bottomBound = bottom - bottomOffset;
                // The bottom clamp runs last, so if minTop exceeds bottomBound on a short screen,
                // the view ends at bottomBound.
                if (curY > bottomBound) {
                    curY = bottomBound;
                }
                setY(curY);

                // After a real drag the UP event is consumed and the children get a CANCEL
                // instead, so they do not treat it as a click.
                if (!dragging) {
                    // A copy is dispatched, so the original event passed in is never changed, and
                    // the copy is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(motionEvent);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Updated for every action that reaches here, so the next move's delta is measured from
        // this event.
        lastRawX = rawX;
        lastRawY = rawY;
        return super.dispatchTouchEvent(motionEvent);
    }

    public boolean exceedsTouchSlop(final int delta) {
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        final int scaledTouchSlop = viewConfiguration.getScaledTouchSlop();
        // A movement exactly equal to the slop already counts as exceeding it.
        return Math.abs(delta) >= scaledTouchSlop;
    }
}
