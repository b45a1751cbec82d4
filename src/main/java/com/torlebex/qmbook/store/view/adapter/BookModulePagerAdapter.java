/*
 * Supplies one BookModuleListFragment per category tab to a ViewPager, creating each fragment on
 * first request and caching it by position. updateTabs swaps in a new tab list, empties the cache
 * and raises the item id base, so the FragmentPagerAdapter treats every page as new. Because
 * getItemPosition returns POSITION_NONE, the pager fetches all pages again after a data change.
 * refreshCurrentFragment scrolls the visible page's fragment back to the top.
 */
package com.torlebex.qmbook.store.view.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.store.view.BookModuleListFragment;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 书库-标签
 */

public class BookModulePagerAdapter extends FragmentPagerAdapter {
    public List<IntentBookCategory> tabs;

    /**
     * Indexed by page position; slots that have not been requested yet hold null.
     */
    public ArrayList<BookModuleListFragment> fragments = new ArrayList<>();

    public ViewPager viewPager;

    /**
     * Added to each position to form the item id, which FragmentPagerAdapter uses to tag and find
     * its fragments, so raising it keeps fragments of the old tabs from being reused.
     */
    private long itemIdBase;


    public BookModulePagerAdapter(ViewPager viewPager,
                                  FragmentManager fm, List<IntentBookCategory> tabBeanList) {
        super(fm);
        this.viewPager = viewPager;
        tabs = tabBeanList;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments.size() > position) {
            BookModuleListFragment fragment = fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }
        BookModuleListFragment newFragment = BookModuleListFragment.newInstance(tabs.get(position));
        newFragment.setPageIndex(position);
        // Pads with nulls so set can place the fragment past the current size; for example,
        // position 2 on an empty list first adds three nulls.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, newFragment);
        return newFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        return itemIdBase + position;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    public void refreshCurrentFragment() {
        if (viewPager == null || fragments == null || getCount() <= 0) {
            return;
        }
        int currentPosition = viewPager.getCurrentItem();
        if (currentPosition < fragments.size()) {
            BookModuleListFragment fragment = fragments.get(currentPosition);
            if (fragment != null) {
                fragment.scrollToTop();
            }
        }
    }

    public void updateTabs(List<IntentBookCategory> tabBeanList) {
        fragments.clear();
        // With three old tabs and a base of 0, the base becomes 3, so the new pages get ids 3, 4,
        // ... and none repeats an old id 0 to 2.
        itemIdBase += tabs.size();
        tabs = tabBeanList;
        notifyDataSetChanged();
    }

}
