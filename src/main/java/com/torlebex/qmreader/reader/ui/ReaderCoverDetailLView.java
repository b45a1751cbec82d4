package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * reader detail cover view in landscape: the same page as ReaderCoverDetailPView, with the status
 * bar's inset taken at the start side (the status bar stands beside the page when turned).
 */
public class ReaderCoverDetailLView extends ReaderCoverDetailPView {

    public ReaderCoverDetailLView(@NonNull Context context) {
        super(context);
    }

    public ReaderCoverDetailLView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderCoverDetailLView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isLandscape() {
        return true;
    }

    @Override
    public boolean isStatusBarInset() {
        return true;
    }
}
