/*
 * Provides two tabs, each showing a LocalImportFragment whose channel equals its tab position: 0
 * for the scanned list and 1 for folder browsing. getItem caches each fragment in an array by
 * position, and destroyItem does nothing, so a page created once is reused.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LocalImportFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds one fragment per tab title, filled lazily by getItem.
     */
    public Fragment[] fragments;
    public static String[] titles = new String[]{
            "智能导书",
            "手机目录",
    };

    public LocalImportFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new Fragment[titles.length];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the cached instance so that repeated calls do not create another fragment.
        if (fragments != null && fragments[position] != null) {
            return fragments[position];
        }
        Fragment fragment = LocalImportFragment.newInstance(position);

        if (fragments == null) {
            fragments = new Fragment[titles.length];
        }
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * super is not called, so pages are never detached or removed once created.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // do not destroy item
    }

}
