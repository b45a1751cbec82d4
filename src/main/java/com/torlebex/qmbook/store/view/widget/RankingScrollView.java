/*
 * A BookStoreScrollView that tells an optional TouchStateListener when a touch gesture starts
 * (true on down) and ends (false on up or cancel). It then hands every event on to the normal
 * dispatch unchanged.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 书城-排行框架-垂直 scrollView
 */

public class RankingScrollView extends BookStoreScrollView {
    public TouchStateListener listener;

    public RankingScrollView(Context context) {
        super(context);
    }

    public RankingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Move events are not reported. This runs in dispatchTouchEvent, so the listener hears
        // about the gesture even when a child view ends up consuming it.
        if (listener != null){
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onTouchStateChanged(true);

            } else if (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction()) {
                listener.onTouchStateChanged(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setListener(TouchStateListener listener) {
        this.listener = listener;
    }

    public interface TouchStateListener {
        void onTouchStateChanged(boolean isTouching);
    }

}
