/*
 * Hosts one CommonNavigator as its only child, stretched to fill the indicator, and passes the
 * pager's scroll, selection and scroll-state callbacks on to it. With no navigator set, each of
 * those callbacks does nothing.
 */
package com.torlebex.qmbook.tab.indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the navigator of a pager's titles and hands it the pager's moves.
 */
public class MagicIndicator extends FrameLayout {

    public CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setting the same navigator again returns at once, so it is not removed and added back.
     * Passing null clears the indicator and leaves it empty.
     */
    public void setNavigator(CommonNavigator navigator) {
        if (this.navigator == navigator) {
            return;
        }
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            // A view can have only one parent, so a navigator still held by another FrameLayout is
            // taken out of it before addView.
            if (navigator.getParent() instanceof FrameLayout) {
                ((FrameLayout) navigator.getParent()).removeView(navigator);
            }
            addView(navigator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    /**
     * Values pass through unchanged. For example, position 2 with positionOffset 0.5 is halfway
     * between pages 2 and 3.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
