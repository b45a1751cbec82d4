package com.torlebex.qmreader.reader.ui.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The row of actions (copy, underline, share...) of the long-press popup; it scrolls sideways when
 * the actions are wider than the popup.
 */
public class QMReaderSelectionView extends HorizontalScrollView {

    public QMReaderSelectionView(Context context) {
        super(context);
    }

    public QMReaderSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMReaderSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The popup is shown again: the row starts from its first action.
     */
    public void onShow() {
        scrollTo(0, 0);
    }
}
