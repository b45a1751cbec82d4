/*
 * Cover view for landscape reading that inflates its own layout. When the reader's status bar
 * option is off, it sets its left padding to the left safe inset from NotchUtil so content clears
 * a display cutout. When the option is on, it keeps its existing left padding.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.torlebex.qmreader.R;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

import unnamed.NotchUtil;

/**
 * 阅读器横屏封面
 *
 */
public class ReaderCoverLandscapeView extends BaseCoverView {

    public ReaderCoverLandscapeView(Context context) {
        super(context);
    }

    public ReaderCoverLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderCoverLandscapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reader_cover_landscape_layout, this);
        boolean isShowStatusBar = ((ZLAndroidLibrary) ZLibrary.Instance()).ShowStatusBarOption.getValue();
        int leftSpace = NotchUtil.getSafeInsetRect().left;
        // Only the left side changes, and it is computed once at inflation.
        setPadding(isShowStatusBar ? getPaddingLeft() : leftSpace, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        return view;
    }
}
