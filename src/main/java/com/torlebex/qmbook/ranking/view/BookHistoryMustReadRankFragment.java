/*
 * Builds the history must-read screen as a title bar over a pager that holds a single page.
 * newInstance stores the tab type and ranking id as arguments, inject reads them back,
 * createSuccessView binds the title bar and pager, and onLoadData fills them in. onLoadData uses
 * both views, so it needs createSuccessView to have run first.
 */
package com.torlebex.qmbook.ranking.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookFragment;
import com.torlebex.qmbook.ranking.view.adapter.HistoryMustReadRankPagerAdapter;
import com.torlebex.qmbook.widget.HistoryMustReadTitleBar;

import java.util.ArrayList;

/**
 * 往期必读榜总页面: the title bar over a pager with one page, the past issues of the tab's
 * must-read ranking.
 */
public class BookHistoryMustReadRankFragment extends BaseBookFragment {
    /**
     * Handed to the pager adapter as its source in onLoadData.
     */
    public static final String SOURCE_HISTORY = "3";

    public HistoryMustReadTitleBar titleBar;
    public ViewPager viewPager;
    public HistoryMustReadRankPagerAdapter pagerAdapter;
    public String tabType;
    /**
     * Stays "" only while no arguments are read; inject overwrites it with whatever was stored,
     * null included.
     */
    public String rankingId = "";

    public static BookHistoryMustReadRankFragment newInstance(String tabType, String rankingId) {
        Bundle bundle = new Bundle();
        // These keys must match the ones inject reads back.
        bundle.putString("INTENT_TAB_TYPE", tabType);
        bundle.putString("INTENT_RANKING_ID", rankingId);
        BookHistoryMustReadRankFragment fragment = new BookHistoryMustReadRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void inject() {
        // With no arguments, tabType stays null and rankingId keeps its "" default.
        if (getArguments() != null) {
            tabType = getArguments().getString("INTENT_TAB_TYPE");
            rankingId = getArguments().getString("INTENT_RANKING_ID");
        }
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_history_must_read_rank, null);
        titleBar = rootView.findViewById(R.id.history_must_read_title_bar);
        viewPager = rootView.findViewById(R.id.history_must_read_view_pager);
        return rootView;
    }

    @Override
    public void onLoadData() {
        // Status 2 is set before the title and pager are filled in; this screen makes no request
        // of its own.
        notifyLoadStatus(2);
        String title = getString(R.string.must_read_history_title);
        titleBar.setTitle(title);
        // The pager's pages all take the selected type, so it holds the one tab the link named.
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(tabType);
        // The title array has one entry, matching the single tab, so each page of the pager has a
        // title.
        pagerAdapter = new HistoryMustReadRankPagerAdapter(this, viewPager, rankingId, SOURCE_HISTORY,
                tabs, new String[]{title}, "history");
        pagerAdapter.setSelectedType(tabType);
        // The adapter is attached last, after its selected type is set, so the pager builds its
        // pages from an adapter that is already set up.
        viewPager.setAdapter(pagerAdapter);
    }
}
