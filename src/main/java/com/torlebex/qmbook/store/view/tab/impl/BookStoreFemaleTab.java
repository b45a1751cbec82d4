/*
 * Female channel tab on the shared book store pager. Every view-model call passes the channel code
 * "2": loading more content, tag books, rank toggles and rank tag clicks. Its event keys carry the
 * "bs-female" prefix. onFirstRefresh clears the static tabTwoBooksCache that lives on
 * BookStoreRankViewModel, state shared with that class.
 */
package com.torlebex.qmbook.store.view.tab.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torlebex.qmbook.store.model.entity.BookRankTagClickEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmbook.store.viewmodel.impl.BookStoreFemaleViewModel;
import com.torlebex.qmbook.store.viewmodel.impl.BookStoreRankViewModel;

import unnamed.StatisticsAgent;

/**
 * 女生频道
 *
 */
public class BookStoreFemaleTab extends BaseBookStoreTabPager<BookStoreFemaleViewModel> {

    public BookStoreFemaleTab(@NonNull Context context, Fragment fragment, String tabType) {
        super(context, fragment, tabType);
    }

    @Override
    public void onLoadMore() {
        // Tries the sources in order and starts at most one per call: more pages of the main list,
        // then part two, then part three. Once canLoadMore turns false, the next call moves on to
        // part two, and so on.
        if (viewModel.canLoadMore()) {
            viewModel.onTabSelected("2");
        } else if (viewModel.canLoadPartTwo()) {
            viewModel.loadPartPage("2", "2");
        } else if (viewModel.canLoadPartThree()) {
            viewModel.loadPartPage("2", "3");
        }
    }

    @Override
    public void onBannerClick(BookStoreBannerEntity bannerEntity) {
        super.onBannerClick(bannerEntity);
    }

    @Override
    public void onBookClick(BookStoreBookEntity bookstoreBookEntity) {
        super.onBookClick(bookstoreBookEntity);
        StatisticsAgent.trackEvent("bs-female_#_#_click");
    }

    @Override
    public void onTagSelected(int position, String tag) {
        // Errors from loading tag books are caught and discarded, so a failed tag switch goes no
        // further than this method.
        try {
            viewModel.loadTagBooks("2", position, tag);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onFlowClick(BookStoreMapEntity.FlowEntity flowEntity) {
        super.onFlowClick(flowEntity);
    }

    @Override
    public void onStatusRefresh() {
        super.onStatusRefresh();
    }

    @Override
    public void onRankSelected(int position, boolean isNoTitleRank) {
        try {
            viewModel.toggleRankSection(position, isNoTitleRank);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onRankTagClick(BookRankTagClickEntity rankTagClickEntity) {
        try {
            // Uses the same catch-all as the other view-model calls in this class.
            viewModel.onRankTagClick("2", rankTagClickEntity);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void reportExposure() {
        super.reportExposure();
        StatisticsAgent.trackEvent("bs-female_#_#_open");
    }

    @Override
    public String getCloseStaticsKey() {
        return "bs-female_morebook_dislike_click";
    }

    @Override
    public String getDislikeStaticsKey() {
        return "bs-female_dislike_unlike_click";
    }

    @Override
    public String getSeenStaticsKey() {
        return "bs-female_dislike_over_click";
    }

    @Override
    public String getSlidingStatisticKey() {
        return "bookstore_female_slide";
    }

    @Override
    public String getSlidingStatisticNewKey() {
        return "bs-female_#_#_slide";
    }

    @Override
    public void onReset() {
        // Guards against a reset arriving before the view model exists, then reports the tab as
        // "girl".
        if (viewModel != null) {
            viewModel.trackTab("girl");
        }
    }

    @Override
    public void onFirstRefresh() {
        StatisticsAgent.trackAction("bs-female_#_#_refresh");
        // Clears the static cache shared through BookStoreRankViewModel, so rank data held from
        // before this refresh is not reused.
        BookStoreRankViewModel.tabTwoBooksCache.clear();
    }
}
