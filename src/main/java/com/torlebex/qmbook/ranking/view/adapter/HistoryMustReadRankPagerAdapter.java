/*
 * Supplies ranking fragments to a ViewPager inside a BookHistoryMustReadRankFragment, with one
 * page per entry in tabTypes and titles taken from tabTitles. The type each page is built for
 * comes from selectedType, set through setSelectedType, not from the page's position. While
 * selectedType is empty the type falls back to "girl". getItem keeps one fragment per type in a
 * map made on first use and points each returned fragment at the parent fragment. addPageListener
 * must be called before page switches are reported to StatisticsAgent, and selectTab moves the
 * pager to the page whose type matches.
 */
package com.torlebex.qmbook.ranking.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.ranking.view.BookHistoryMustReadRankFragment;
import com.torlebex.qmbook.ranking.view.HistoryMustReadRankFragment;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.StatisticsAgent;

/**
 * 排行榜页的ViewPagerAdapter
 */

public class HistoryMustReadRankPagerAdapter extends FragmentPagerAdapter {
    public final ViewPager viewPager;
    public final String[] tabTitles;
    public ArrayList<String> tabTypes;
    public Map<String, HistoryMustReadRankFragment> fragmentCache;
    public final String rankingId;
    public final String source;
    public String selectedType;
    public final BookHistoryMustReadRankFragment parentFragment;

    public HistoryMustReadRankPagerAdapter(@NonNull BookHistoryMustReadRankFragment parentFragment, ViewPager mViewPager, String rankingId,
                                           String source, ArrayList<String> pagers, String[] tabTitles,
                                           String pageType) {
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
        // Null and empty type lists both give zero pages.
        if (tabTypes != null && tabTypes.size() > 0) {
            return tabTypes.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Left empty, so the base class never detaches a fragment when its page leaves the pager's
     * range.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of tabTitles get an empty title.
        if (tabTitles != null && tabTitles.length > position) {
            return tabTitles[position];
        }
        return "";
    }

    public String getType() {
        if (TextUtil.isNotEmpty(selectedType)) {
            return selectedType;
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
                // The type comes from selectedType, so only "1" or "2" fire an event; with no
                // selected type, the "girl" default matches neither case and nothing is reported.
                String type = getType();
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
     * Fragments are cached by type, not by position. A cached one is reused whenever the cache
     * holds an entry for that type.
     */
    @Override
    @NonNull
    public HistoryMustReadRankFragment getItem(int position) {
        String type = getType();
        if (getFragmentCache().containsKey(type)) {
            HistoryMustReadRankFragment cacheFragment = getFragmentCache().get(type);
            // A null value stored under the type falls through and is replaced by a new fragment.
            if (cacheFragment != null) {
                cacheFragment.setParentFragment(parentFragment);
                return cacheFragment;
            }
        }
        HistoryMustReadRankFragment rankingFragment = HistoryMustReadRankFragment.newInstance(type, rankingId, source);
        getFragmentCache().put(type, rankingFragment);
        rankingFragment.setParentFragment(parentFragment);
        return rankingFragment;
    }

    public final ArrayList<String> getTabTypes() {
        // Created on demand so selectTab can search it even when the constructor got a null list.
        if (tabTypes == null) {
            tabTypes = new ArrayList<>();
        }
        return tabTypes;
    }

    public Map<String, HistoryMustReadRankFragment> getFragmentCache() {
        if (fragmentCache == null) {
            fragmentCache = new HashMap<>();
        }
        return fragmentCache;
    }

    public void refreshCurrentFragment() {
        if (viewPager != null) {
            // If the cache has no fragment for the current type, getItem creates and caches one
            // before it is scrolled.
            HistoryMustReadRankFragment firstFragment = getItem(viewPager.getCurrentItem());
            firstFragment.scrollToTop();
        }
    }

    public void selectTab(String tagType) {
        ArrayList<String> tagList = getTabTypes();
        // Empty or unknown types leave the pager where it is; with duplicate types, the first
        // matching index wins.
        if (TextUtil.isNotEmpty(tagType) && tagList.contains(tagType)) {
            int count = tagList.size();
            for (int index = 0; index < count; index++) {
                if (tagType.equals(tagList.get(index))) {
                    viewPager.setCurrentItem(index);
                    break;
                }
            }
        }
    }

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }

}
