package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the reader's catalogue panel: the catalogue tab and the bookmark tab.
 */
public class CatalogViewPager extends ViewPager {

    public CatalogViewPager(Context context) {
        super(context);
    }

    public CatalogViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
