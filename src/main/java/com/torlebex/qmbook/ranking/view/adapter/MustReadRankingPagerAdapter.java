/*
 * Supplies MustReadRankingFragment pages to a ViewPager inside a BookMustReadRankingFragment, with
 * one page per entry in tabTypes and titles taken from tabTitles. Each page's type is read from
 * tabTypes by position. getItem keeps one fragment per type in a map made on first use, so pages
 * with the same type share a fragment. addPageListener must be called before page switches reach
 * StatisticsAgent, and selectTab moves the pager to a type and returns the index it chose.
 */
package com.torlebex.qmbook.ranking.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.ranking.view.BookMustReadRankingFragment;
import com.torlebex.qmbook.ranking.view.MustReadRankingFragment;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.StatisticsAgent;

/**
 * 排行榜页的ViewPagerAdapter
 */

public class MustReadRankingPagerAdapter extends FragmentPagerAdapter {
    public final ViewPager viewPager;
    public final String[] tabTitles;
    public ArrayList<String> tabTypes;
    public Map<String, MustReadRankingFragment> fragmentCache;
    public final String rankingId;
    public final String source;
    public final BookMustReadRankingFragment parentFragment;

    public MustReadRankingPagerAdapter(@NonNull BookMustReadRankingFragment parentFragment, ViewPager mViewPager, String rankingId,
                                       String source, ArrayList<String> pagers, String[] tabTitles) {
        super(parentFragment.getChildFragmentManager());
        this.rankingId = rankingId;
        this.viewPager = mViewPager;
        this.source = source;
        tabTypes = pagers;
        this.tabTitles = tabTitles;
        this.parentFragment = parentFragment;
    }

    @Override
    public int getCount() {
        // A null type list and an empty one both give zero pages.
        if (tabTypes != null && tabTypes.size() > 0) {
            return tabTypes.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (tabTitles != null && tabTitles.length > position) {
            return tabTitles[position];
        }
        return "";
    }

    public String getType(int position) {
        // Positions past the end of the list fall back to "girl"; for example, with types ["1",
        // "2"], position 2 gives "girl".
        if (getTabTypes().size() > position) {
            return getTabTypes().get(position);
        }
        return "girl";
    }

    public void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only types "1" and "2" send an open event; any other type, including the "girl"
                // fallback, reports nothing.
                String type = getType(position);
                switch (type) {
                    case "1":
                        StatisticsAgent.trackEvent("mustread-male_#_#_open");
                        break;
                    case "2":
                        StatisticsAgent.trackEvent("mustread-female_#_#_open");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    /**
     * Fragments are cached by type. A cached one is reused whenever its type is in the cache;
     * otherwise a new fragment is created and cached.
     */
    @Override
    @NonNull
    public MustReadRankingFragment getItem(int position) {
        String type = getType(position);
        if (getFragmentCache().containsKey(type)) {
            MustReadRankingFragment cacheFragment = getFragmentCache().get(type);
            // A null stored under the type is replaced by a new fragment rather than returned.
            if (cacheFragment != null) {
                cacheFragment.setParentFragment(parentFragment);
                return cacheFragment;
            }
        }
        MustReadRankingFragment rankingFragment = MustReadRankingFragment.newInstance(type, rankingId, source);
        getFragmentCache().put(type, rankingFragment);
        rankingFragment.setParentFragment(parentFragment);
        return rankingFragment;
    }

    public final ArrayList<String> getTabTypes() {
        // Created on demand so getType and selectTab can read it even when the constructor got a
        // null list.
        if (tabTypes == null) {
            tabTypes = new ArrayList<>();
        }
        return tabTypes;
    }

    public Map<String, MustReadRankingFragment> getFragmentCache() {
        if (fragmentCache == null) {
            fragmentCache = new HashMap<>();
        }
        return fragmentCache;
    }

    public void refreshCurrentFragment() {
        if (viewPager != null) {
            // If the current type has no cached fragment, getItem creates and caches one before it
            // is scrolled to the top.
            int position = viewPager.getCurrentItem();
            MustReadRankingFragment firstFragment = getItem(position);
            if (firstFragment != null) {
                firstFragment.scrollToTop();
            }
        }
    }

    public int selectTab(String tagType) {
        ArrayList<String> tagList = getTabTypes();
        // The first matching index is selected and returned. An empty or unknown type leaves the
        // pager unchanged and returns 0, the same value as a match at index 0.
        if (TextUtil.isNotEmpty(tagType) && tagList.contains(tagType)) {
            int count = tagList.size();
            for (int index = 0; index < count; index++) {
                if (tagType.equals(tagList.get(index))) {
                    viewPager.setCurrentItem(index);
                    return index;
                }
            }
        }
        return 0;
    }

}
