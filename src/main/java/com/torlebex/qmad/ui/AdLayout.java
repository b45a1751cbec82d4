/*
 * A FrameLayout that hands every touch event to TouchTracker with the result of the normal
 * dispatch. While triggerAdInScrollingEnabled is true, which is the default, intercepting and
 * touch handling are the stock FrameLayout behavior. When it is false, the layout takes a gesture
 * away from its children once the finger moves past the touch slop, and on release it logs
 * horizontal swipes longer than 40dp.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.TouchTracker;

public class AdLayout extends FrameLayout {
    public final String logTag = "AdLayout";
    public float downX;
    public float downY;
    public boolean isScrolling;
    public float upY = 0F;
    public float upX = 0F;

    /**
     * When false, onInterceptTouchEvent and onTouchEvent use the custom slop and swipe handling
     * below.
     */
    public boolean triggerAdInScrollingEnabled = true;

    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expects screen coordinates. The hit box starts 50px right and 15px down from the view's
     * screen origin, but its right and bottom edges stay at the view's own edges. Example: a
     * 300x100 view at (100,200) accepts x 150..400 and y 215..300.
     */
    public final boolean isTouchInView(View view, int x, int y) {
        if (view == null) {
            return false;
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int rlx = location[0] + 50;
            int rly = location[1] + 15;
            int rrx = rlx + view.getMeasuredWidth() - 50;
            int rry = rly + view.getMeasuredHeight() - 15;
            return y >= rly && y <= rry && x >= rlx && x <= rrx;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super runs first so TouchTracker records whether the event was handled.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        TouchTracker.record(ev, this, dispatchTouchEvent);
        return dispatchTouchEvent;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogCat.d(logTag, "var1");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogCat.d(logTag, "var1");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (triggerAdInScrollingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // The down point saved here is also used by onTouchEvent. Returning true on a move sends
        // the rest of the gesture to this layout instead of its children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isScrolling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                //拖动距离达到 touch slop 时视为滚动
                if (Math.abs(downX - ev.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || Math.abs(downY - ev.getY()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                isScrolling = false;
                break;
            default:
                break;
        }
        return isScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (triggerAdInScrollingEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning true on down keeps the gesture coming here. On up, the offset from the saved
        // downX is compared with 40dp. Example at density 3: down 500, up 300 gives 200 > 120,
        // which is logged as right to left. Both cases only log.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                //从右向左滑动（左移）
                if (downX - upX > KMScreenUtil.dpToPx(getContext(), 40)) {
                    LogCat.d(logTag, "right to left slide");
                }
                //从左向右滑动（右移）
                if (downX - upX < -KMScreenUtil.dpToPx(getContext(), 40)) {
                    LogCat.d(logTag, "left to right slide");
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        LogCat.d(logTag, hasWindowFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogCat.d(logTag, visibility);
    }

    /**
     * 设置滚动页广告开关
     */
    public void setTriggerAdInScrollingEnable(boolean enable) {
        triggerAdInScrollingEnabled = enable;
    }
}
