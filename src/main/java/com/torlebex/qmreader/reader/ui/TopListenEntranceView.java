/*
 * A reader top-bar button that differs from BaseReaderTopButtonView only in its menu data: all
 * four constructors forward to the base class, and getMenuData returns the listen-entrance entry
 * from ReaderTopMenuConfig.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import unnamed.ReaderTopMenuConfig;

public class TopListenEntranceView extends BaseReaderTopButtonView {
    public TopListenEntranceView(Context context) {
        super(context);
    }

    public TopListenEntranceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopListenEntranceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopListenEntranceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The data comes from ReaderTopMenuConfig on each call instead of being built here, so the
     * listen entrance is changed in that config.
     */
    @Override
    public ReaderTopMenuConfig.MenuData getMenuData() {
        return ReaderTopMenuConfig.getListenEntranceMenuData();
    }
}
