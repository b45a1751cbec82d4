/*
 * Supplies one OriginalBookFragment per category to the ViewPager, creating each on first request
 * and caching it by position. The fragment at initialPosition is flagged as the first selected
 * page. Item ids carry a generation counter that updateCategories bumps after clearing the cache.
 * Because getItemPosition always returns POSITION_NONE, the pager drops every page after an update
 * and builds new fragments instead of reusing those the FragmentManager kept.
 */
package com.torlebex.qmbook.originalarea.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍分类列表适配器
 */
public class OriginalBookPagerAdapter extends FragmentPagerAdapter {
    public final ArrayList<OriginalBookFragment> fragments = new ArrayList<>();
    public List<IntentBookCategory> categories;
    public final int initialPosition;
    public final ViewPager viewPager;
    private int generation;

    public OriginalBookPagerAdapter(ViewPager viewPager, FragmentManager fm, List<IntentBookCategory> list, int position) {
        super(fm);
        this.viewPager = viewPager;
        categories = list;
        this.initialPosition = position;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (fragments.size() > position) {
            Fragment fragment = fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }

        OriginalBookFragment fragment = OriginalBookFragment.newInstance(categories.get(position));

        fragment.setFirstSelectedPage((this.initialPosition == position));//  第一个子频道，要初次加载。

        // Pads the cache with nulls up to the position: with two cached fragments and position 4,
        // nulls fill slots 2 to 4 before slot 4 is set.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // The generation fills the upper 32 bits and the position the lower: generation 1 and
        // position 2 give 4294967298. FragmentPagerAdapter builds fragment tags from this id, so a
        // new generation never matches an old fragment.
        return ((long) generation << 32) | position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return categories != null && categories.get(position) != null ? categories.get(position).getTitle() : "";
    }

    public void scrollCurrentFragmentToTop() {
        if (viewPager == null || fragments == null || getCount() <= 0) {
            return;
        }
        int currentPos = viewPager.getCurrentItem();
        // Does nothing if getItem never created the fragment for the current page.
        if (currentPos < fragments.size()) {
            OriginalBookFragment fragment = fragments.get(currentPos);
            if (fragment != null) {
                fragment.scrollToTop();
            }
        }
    }

    public void updateCategories(List<IntentBookCategory> list) {
        fragments.clear();
        generation++;
        this.categories = list;
        notifyDataSetChanged();
    }
}
