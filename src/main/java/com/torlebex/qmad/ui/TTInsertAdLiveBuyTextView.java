/*
 * A TextView that keeps a list of other views and copies each of its visibility changes onto them,
 * so they show and hide together. Views are added with nulls skipped and removed by reference. The
 * list is emptied when this view leaves the window, so links must be added again after it
 * reattaches.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TTInsertAdLiveBuyTextView extends TextView {
    /**
     * May hold the same view twice, and then both entries receive each change.
     */
    public List<View> attachedViews = new ArrayList<>();

    public TTInsertAdLiveBuyTextView(Context context) {
        super(context);
    }

    public TTInsertAdLiveBuyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TTInsertAdLiveBuyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addAttachedView(View view) {
        if (view != null) attachedViews.add(view);
    }

    public void removeAttachedView(View view) {
        attachedViews.remove(view);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing here drops the links, so visibility changes made after detaching reach only
        // this view.
        attachedViews.clear();
    }

    @Override
    public void setVisibility(int visibility) {
        // Linked views are updated after this view, in the order they were added.
        super.setVisibility(visibility);
        if (!attachedViews.isEmpty()) {
            for (View view : attachedViews) {
                view.setVisibility(visibility);
            }
        }
    }
}
