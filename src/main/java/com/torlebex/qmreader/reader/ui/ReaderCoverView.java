/*
 * Portrait cover of the reader: it gives BaseCoverView its content by inflating the portrait
 * layout into this view.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.torlebex.qmreader.R;

/**
 * 阅读器竖屏封面
 */
public class ReaderCoverView extends BaseCoverView {

    public ReaderCoverView(Context context) {
        super(context);
    }

    public ReaderCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createView() {
        // With a root given, inflate attaches the layout to this view and returns this view, not
        // the layout's own top element.
        return LayoutInflater.from(getContext()).inflate(R.layout.reader_cover_portrait_layout, this);
    }
}
