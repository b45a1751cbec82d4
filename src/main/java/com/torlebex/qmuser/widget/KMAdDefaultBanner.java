/*
 * Watches each touch before passing it on unchanged to the banner. It turns the attached refresh
 * layout off while a move runs mostly sideways, and back on when the gesture ends. With no layout
 * set, events just pass through.
 */
package com.torlebex.qmuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;

/**
 * The banner of the mine tab: a KMRecyclerViewBanner that, while the user drags it sideways,
 * keeps the tab's pull-to-refresh from taking the gesture.
 */
public class KMAdDefaultBanner extends KMRecyclerViewBanner {

    private BaseSwipeRefreshLayoutV2 swipeLayout;
    /**
     * Where the current gesture started; every move is measured from here.
     */
    private int downX;
    private int downY;

    public KMAdDefaultBanner(Context context) {
        super(context);
    }

    public KMAdDefaultBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KMAdDefaultBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMineFragmentSwipeLayout(BaseSwipeRefreshLayoutV2 swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeLayout != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag more sideways than down is the banner's.
                    int dx = Math.abs((int) ev.getX() - downX);
                    int dy = Math.abs((int) ev.getY() - downY);
                    // This is checked again on every move, so refresh can come back on. For
                    // example, dx 30 and dy 50 gives 60 > 50, which disables it, while dx 20 and
                    // dy 50 enables it.
                    swipeLayout.setEnabled(dx * 2 <= dy);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Refresh comes back on however the gesture ends, so it is never left off.
                    swipeLayout.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
        // The banner still gets every event.
        return super.dispatchTouchEvent(ev);
    }
}
