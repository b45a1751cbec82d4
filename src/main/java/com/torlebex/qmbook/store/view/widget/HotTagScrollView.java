/*
 * Horizontal scroll view that reports to an optional ScrollListener: onScrolling for a move of
 * more than 8 px between callbacks, and onReachStart or onReachEnd when the view can no longer
 * scroll left or right.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HotTagScrollView extends HorizontalScrollView {

    public ScrollListener scrollListener;

    public HotTagScrollView(Context context) {
        super(context);
    }

    public HotTagScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotTagScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final boolean isAtStart() {
        return !canScrollHorizontally(-1); // -1 表示向左滚动
    }

    public final boolean isAtEnd() {
        return !canScrollHorizontally(1);  // 1 表示向右滚动
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener == null) {
            super.onScrollChanged(l, t, oldl, oldt);
            return;
        }
        // Example: l 100 and oldl 105 differ by 5, so no onScrolling is sent.
        if (Math.abs(l - oldl) > 8) {
            scrollListener.onScrolling();
        }
        // Start is checked first; when the content fits the view both edges hold and only
        // onReachStart fires.
        if (isAtStart()) {
            scrollListener.onReachStart();
        } else if (isAtEnd()) {
            scrollListener.onReachEnd();
        }
        // The base handling runs in both branches, with or without a listener.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onReachStart();
        void onReachEnd();
        void onScrolling();
    }
}
