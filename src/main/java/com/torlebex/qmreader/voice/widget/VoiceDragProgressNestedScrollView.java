/*
 * Scroll view that hands drags starting over one child to that child's touch handler instead of
 * scrolling. The child is named by the delegated_view attribute and found in onFinishInflate. Its
 * tag must hold an OnTouchListener, and it must be enabled and visible. On ACTION_DOWN inside the
 * child, onInterceptTouchEvent forwards the event and stores the result in intercepted, and the
 * view's own OnTouchListener then sends the rest of that gesture to the same handler.
 */
package com.torlebex.qmreader.voice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.torlebex.qmreader.R;

public class VoiceDragProgressNestedScrollView extends NestedScrollView implements View.OnTouchListener {
    public View delegatedView;
    /**
     * Reused buffer for getLocationOnScreen, so each hit test needs no new array.
     */
    public int[] location = new int[2];
    public boolean intercepted = false;
    public int delegatedViewId; // 代理的View的ID

    public VoiceDragProgressNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 获取xml中设置的代理View的ID
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragProgressAttrs);
        // 0 when the attribute is absent, which leaves delegatedView null and makes the view
        // behave as a plain NestedScrollView.
        delegatedViewId = typedArray.getResourceId(R.styleable.DragProgressAttrs_delegated_view, 0);
        typedArray.recycle();

        setOnTouchListener(this);
    }

    public final boolean isDelegatedViewReady() {
        return delegatedView != null && delegatedView.isEnabled() && delegatedView.getVisibility() == VISIBLE
                && delegatedView.getTag() != null && delegatedView.getTag() instanceof OnTouchListener;
    }

    /**
     * 是否在代理的View区域内
     * @param x rawX
     * @param y rawY
     */
    public boolean isTouchInDelegatedView(float x, float y) {
        if (!isDelegatedViewReady()) {
            return false;
        }

        delegatedView.getLocationOnScreen(location);
        // Raw coordinates are compared with the child's screen position, and the strict
        // comparisons exclude its edges: a child at x 100 with width 50 accepts only 100 < x <
        // 150.
        return x > location[0] && x < location[0] + delegatedView.getWidth()
                && y > location[1] && y < location[1] + delegatedView.getHeight();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (delegatedViewId != 0) {
            // 如果设置了ID，则从自身的子View中寻找代理的View
            delegatedView = findViewById(delegatedViewId);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isDelegatedViewReady()) {
            return super.onInterceptTouchEvent(ev);
        }

        OnTouchListener delegatedTouchListener = (OnTouchListener) delegatedView.getTag();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchInDelegatedView(ev.getRawX(), ev.getRawY())) { // 事件发生在拖拽区域内，交给代理View处理
                intercepted = delegatedTouchListener.onTouch(delegatedView, ev);
                // The down is passed to super as well, so the scroll view's gesture state stays in
                // step; its return value is ignored in favor of the handler's.
                super.onInterceptTouchEvent(ev);
                return intercepted;
            } else {
                intercepted = false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets NestedScrollView handle the event and scroll normally.
        if (!intercepted || !isDelegatedViewReady()) {
            return false;
        }

        // 上述onInterceptTouchEvent触发时，在拖拽区，并且当前事件流由代理View处理，继续交由代理View处理
        OnTouchListener delegatedTouchListener = (OnTouchListener) delegatedView.getTag();
        return delegatedTouchListener.onTouch(delegatedView, event);
    }
}
