/*
 * Supplies a ViewPager with one RankListView per tab title. Each view is created on first request,
 * cached by position in a map built on demand, and added to the container. The view itself serves
 * as the page key, and isViewFromObject matches it by identity. Position 0 is also stored as
 * firstListView and every other position as secondListView, while setPrimaryItem records the page
 * currently shown.
 */
package com.torlebex.qmuser.bookreward.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.torlebex.qmuser.view.RankListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 打赏榜单各分页的 Adapter
 */
public class RewardRankAdapter extends PagerAdapter {
    public final Context context;
    public final String[] tabTitles;
    public Map<Integer, RankListView> viewCache;
    public View currentView;
    public RankListView firstListView;
    public RankListView secondListView;

    /**
     * Creates the map on first use. Every read in this class goes through here, so viewCache is
     * never used while null.
     */
    public final Map<Integer, RankListView> getViewCache() {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        return viewCache;
    }

    public RewardRankAdapter(Context context, @NonNull String[] tabTitles) {
        this.context = context;
        this.tabTitles = tabTitles;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A cached, non-null view is returned as is, without being added to the container again.
        if (getViewCache().size() > position && getViewCache().containsKey(position)) {
            RankListView view = getViewCache().get(position);
            if (view != null) {
                return view;
            }
        }
        String type = tabTitles[position];
        RankListView listView;
        // With more than two tabs, secondListView holds whichever non-zero position was created
        // last.
        if (position == 0) {
            listView = new RankListView(context, type);
            firstListView = listView;
        } else {
            listView = new RankListView(context, type);
            secondListView = listView;
        }

        getViewCache().put(position, listView);
        container.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return listView;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position gives an empty title instead of throwing.
        if (tabTitles.length > position) {
            return tabTitles[position];
        }
        return "";
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The view is detached from the pager but stays in viewCache.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentView = (View) object;
    }

    public RankListView getFirstListView() {
        return firstListView;
    }

    public RankListView getSecondListView() {
        return secondListView;
    }

    public interface RankTabListener {
        void onRefresh();
    }

}
