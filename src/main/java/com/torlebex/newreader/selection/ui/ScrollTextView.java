/*
 * The only addition to the base scroll text view is a callback when the vertical offset changes;
 * horizontal-only scrolls are not passed on.
 */
package com.torlebex.newreader.selection.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.dialog.KMScrollTextView;

/**
 * The dictionary definition text of the selection popup: scrolls within its room and tells a
 * listener when its text is scrolled.
 */
public class ScrollTextView extends KMScrollTextView {

    public interface ScrollListener {
        void onScroll(int vert, int oldVert);
    }

    public ScrollListener scrollListener;

    public ScrollTextView(@NonNull Context context) {
        super(context);
    }

    public ScrollTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // The base handling runs first. A horizontal-only move, such as vert 40 and oldVert 40,
        // calls nothing.
        if (scrollListener != null && vert != oldVert) {
            scrollListener.onScroll(vert, oldVert);
        }
    }
}
