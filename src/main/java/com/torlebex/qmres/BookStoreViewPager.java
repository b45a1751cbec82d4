package com.torlebex.qmres;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The book store's pager: the app's CustomViewPager (paging gestures that can be turned off,
 * optional scroll animation).
 */
public class BookStoreViewPager extends CustomViewPager {

    public BookStoreViewPager(Context context) {
        super(context);
    }

    public BookStoreViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
