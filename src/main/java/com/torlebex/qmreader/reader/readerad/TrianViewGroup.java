package com.torlebex.qmreader.reader.readerad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layer over the page that holds the auto-read marker ({@link TrianView}), the triangle that
 * slides down the page.
 */
public class TrianViewGroup extends FrameLayout {

    public TrianView trianView;

    public TrianViewGroup(Context context) {
        this(context, null);
    }

    public TrianViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrianViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trianView = new TrianView(context);
        addView(trianView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TrianView getmTrianView() {
        return trianView;
    }

    /**
     * Puts the marker back at the top of the page, with no slide running.
     */
    public void reset() {
        trianView.resetToStart();
    }
}
