/*
 * ViewPager subclass whose page swiping can be switched off while it still consumes touches, and
 * which can ask its parent to stop intercepting clearly horizontal drags. dispatchTouchEvent
 * stores the ACTION_DOWN point in startX/startY and measures later moves against it.
 * onInterceptTouchEvent, onTouchEvent and the one-argument setCurrentItem all consult
 * mCanScrollLeftRight, while scrollTo consults scrollble. Exceptions thrown by the base ViewPager
 * in touch handling and scroll queries are caught and turned into fixed return values.
 */
package com.torlebex.qmres;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * When true, a horizontal drag past the touch slop makes this pager ask its parent to stop
     * intercepting the rest of the gesture.
     */
    private boolean parentIntercept;
    /**
     * When false, the pager neither intercepts nor pages on touch, and setCurrentItem(int)
     * switches pages using needScrollAnim.
     */
    private boolean mCanScrollLeftRight = true;
    private boolean needScrollAnim = false;
    private boolean scrollble = true;
    /**
     * Position of the last ACTION_DOWN; the deltas computed on ACTION_MOVE are measured from here.
     */
    private int startX;
    private int startY;
    private int mScaledTouchSlop;
    /**
     * Value onTouchEvent returns while swiping is disabled or the base class throws; true keeps
     * the gesture consumed by this view.
     */
    public boolean onTouchEventHandle = true;

    public CustomViewPager(Context context) {
        super(context);

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                int disX = endX - startX;
                int disY = endY - startY;

                // Example: with a slop of 16 and parentIntercept on, a move of dx=20, dy=10 claims
                // the gesture. A move of dx=20, dy=25, or one of dx=10, leaves the parent free to
                // intercept.
                if (Math.abs(disX) > mScaledTouchSlop && parentIntercept) {

                    //父容器
                    if (Math.abs(disX) > Math.abs(disY)) {
                        // 禁止父容器上下拦截的ViewPager左右滑动
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                }
                break;
            default:
                break;
        }

        // Any exception from the base dispatch is swallowed, and the event is reported as
        // unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCanScrollLeftRight) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        try {
            if (mCanScrollLeftRight) {
                return super.onTouchEvent(ev);
            } else {
                // With swiping disabled the event never reaches ViewPager, so no drag paging
                // happens. Returning true still keeps the later events of the gesture coming to
                // this view.
                return onTouchEventHandle;
            }
        } catch (Exception e) {
            return onTouchEventHandle;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        try {
            return super.canScrollHorizontally(direction);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        try {
            return super.canScrollVertically(direction);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // With scrollble false every scrollTo call is dropped, so the pager's scroll offset stays
        // where it is whatever a drag or page change asks for.
        if (scrollble) super.scrollTo(x, y);
    }

    public boolean isScrollble() {
        return scrollble;
    }

    @Override
    public void setCurrentItem(int item) {
        // When swiping is off, the animation choice comes from needScrollAnim (false by default)
        // instead of the base class default.
        if (mCanScrollLeftRight) {
            super.setCurrentItem(item);
        } else {
            super.setCurrentItem(item, needScrollAnim);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }


    /**
     * 设置是否需要滚动动画
     *
     * @param needScrollAnim
     */
    public void setNeedScrollAnim(boolean needScrollAnim) {
        this.needScrollAnim = needScrollAnim;
    }

    public void setOnTouchEventHandle(boolean onTouchEventHandle) {
        this.onTouchEventHandle = onTouchEventHandle;
    }

    /**
     * //父容器是否拦截
     */
    public void setParentIntercept(boolean parentIntercept) {
        this.parentIntercept = parentIntercept;
    }

    public void setScrollLeftRight(boolean mCanScrollLeftRight) {
        this.mCanScrollLeftRight = mCanScrollLeftRight;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }
}
