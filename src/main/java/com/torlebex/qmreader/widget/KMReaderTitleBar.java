package com.torlebex.qmreader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;

/**
 * The title bar of the reader's own secondary pages (e.g. the font settings): status bar space,
 * back button and the page's name.
 */
public class KMReaderTitleBar extends KMSubPrimaryTitleBar {

    public KMReaderTitleBar(@NonNull Context context) {
        super(context);
    }

    public KMReaderTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMReaderTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
