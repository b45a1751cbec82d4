package com.torlebex.qmres.fastviewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.torlebex.qmres.CustomViewPager;

/**
 * The pager of the FastViewPagerAdapter pages: the app's CustomViewPager (paging gestures that can
 * be turned off, drags handed to a vertical parent).
 */
public class FastViewPager extends CustomViewPager {

    public FastViewPager(Context context) {
        super(context);
    }

    public FastViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
