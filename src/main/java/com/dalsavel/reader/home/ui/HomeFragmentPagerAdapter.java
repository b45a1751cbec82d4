/*
 * Serves the home screen's pages and the data for its bottom navigation bar from one object. Pages
 * come from a caller-supplied map keyed by position. The navigation data is two parallel icon
 * arrays, one NavTab per tab, titles from a string-array resource, and a colour per tab. The page
 * count follows the map alone, so the map and the per-tab arrays must be kept the same size by
 * whoever builds the map.
 */
package com.dalsavel.reader.home.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalsavel.reader.R;

import java.util.Map;

import unnamed.BottomNavigationProvider;
import unnamed.NavTab;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter implements BottomNavigationProvider {


    public Map<Integer, Fragment> fragments;
    public int[] defaultIcons;
    public int[] selectedIcons;
    public NavTab[] navTabs;
    public String[] titles;
    public FragmentManager fragmentManager;

    public HomeFragmentPagerAdapter(FragmentManager fm, Context context, Map<Integer, Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        // defaultIcons and selectedIcons are parallel: index i in each holds the unselected and
        // selected drawable of the same tab, in bookshelf, bookstore, fuli, classify, user order.
        defaultIcons = new int[]{R.drawable.nav_bar_icon_bookshelf_default
                ,R.drawable.nav_bar_icon_bookstore_default
                ,R.drawable.nav_bar_icon_fuli_default,
                R.drawable.nav_bar_icon_classify_default,
                R.drawable.nav_bar_icon_user_default,
        };
        selectedIcons = new int[]{R.drawable.nav_bar_icon_bookshelf_selected
                ,R.drawable.nav_bar_icon_bookstore_selected
                ,R.drawable.nav_bar_icon_fuli_selected,
                R.drawable.nav_bar_icon_classify_selected,
                R.drawable.nav_bar_icon_user_selected
        };


        // There is one fresh NavTab per icon pair, so there are five tab objects.
        navTabs = new NavTab[]{NavTab.create(), NavTab.create(), NavTab.create(), NavTab.create(),NavTab.create()};

        // The titles are read from resources, so their number and order come from the array
        // resource and not from this class.
        titles = context.getResources().getStringArray(R.array.home_bottom_navigation_titles);
    }


    @Override
    public NavTab[] getNavTabs() {
        return navTabs;
    }

    @Override
    public String[] getTitles() {
        return titles;
    }

    @Override
    public int[] getSelectedIcons() {
        return selectedIcons;
    }

    @Override
    public int[] getDefaultIcons() {
        return defaultIcons;
    }

    @Override
    public int getCount() {
        // The map size, not the icon arrays, decides how many pages the pager shows.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used as a map key, so a position with no entry returns null.
        return fragments.get(position);
    }

    @Override
    public int[] getTabColors() {
        // A new array is built on each call. Index 2 is yellow and every other entry is green.
        return new int[]{R.color.panda_green_00c997, R.color.panda_green_00c997, R.color.panda_yellow_ff9b00,
                R.color.panda_green_00c997, R.color.panda_green_00c997, R.color.panda_green_00c997};
    }
}
