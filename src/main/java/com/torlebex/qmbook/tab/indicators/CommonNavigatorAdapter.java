package com.torlebex.qmbook.tab.indicators;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a CommonNavigator its titles; notifyDataSetChanged has the navigators showing it build
 * their titles again.
 */
public abstract class CommonNavigatorAdapter {

    public final List<CommonNavigator> navigators = new ArrayList<>();

    public abstract int getCount();

    public abstract CommonPagerTitleView getTitleView(Context context, int index);

    /**
     * The colour of the line under the selected title; 0 draws none.
     */
    public int getIndicatorColor() {
        return 0;
    }

    /**
     * A title was tapped (the navigator then selects its page).
     */
    public void onTitleClick(int index) {
    }

    public void notifyDataSetChanged() {
        for (CommonNavigator navigator : new ArrayList<>(navigators)) {
            navigator.rebuild();
        }
    }
}
