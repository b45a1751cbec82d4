/*
 * A LinearLayout that, while its flag is set, takes every touch event away from its children and
 * routes it to its own onTouchEvent; otherwise interception follows LinearLayout's normal rules.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BookshelfLayout extends LinearLayout {

    public BookshelfLayout(@NonNull Context context) {
        super(context);
    }
    /**
     * Starts off, so children get touches normally; it is public, so it can be set directly as
     * well as through setNeedInterceptTouch.
     */
    public boolean interceptTouchEnabled = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes the children receive a cancel event.
        if (interceptTouchEnabled) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public BookshelfLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookshelfLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedInterceptTouch(boolean needInterceptTouch) {
        interceptTouchEnabled = needInterceptTouch;
    }
}
