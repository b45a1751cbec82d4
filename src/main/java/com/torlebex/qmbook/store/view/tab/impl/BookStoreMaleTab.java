/*
 * Male channel tab on the shared book store pager. It mirrors the female tab but passes the
 * channel code "1" to every view-model call and uses "bs-male" event keys. On reset it reports the
 * tab as "boy". Its first refresh clears BookStoreRankViewModel's static tabOneBooksCache rather
 * than the female cache.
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
import com.torlebex.qmbook.store.viewmodel.impl.BookStoreMaleViewModel;
import com.torlebex.qmbook.store.viewmodel.impl.BookStoreRankViewModel;

import unnamed.StatisticsAgent;

/**
 * 男生频道
 *
 */
public class BookStoreMaleTab extends BaseBookStoreTabPager<BookStoreMaleViewModel> {

    public BookStoreMaleTab(@NonNull Context context, Fragment fragment, String tabType) {
        super(context, fragment, tabType);
    }

    @Override
    public void onLoadMore() {
        // At most one load starts per call, chosen in order: main list paging while canLoadMore
        // holds, then part two, then part three. When none apply, nothing happens.
        if (viewModel.canLoadMore()) {
            viewModel.onTabSelected("1");
        } else if (viewModel.canLoadPartTwo()) {
            viewModel.loadPartPage("1", "2");
        } else if (viewModel.canLoadPartThree()) {
            viewModel.loadPartPage("1", "3");
        }
    }

    @Override
    public void onBannerClick(BookStoreBannerEntity bannerEntity) {
        super.onBannerClick(bannerEntity);
    }

    @Override
    public void onBookClick(BookStoreBookEntity bookstoreBookEntity) {
        super.onBookClick(bookstoreBookEntity);
        StatisticsAgent.trackEvent("bs-male_#_#_click");
    }

    @Override
    public void onTagSelected(int position, String tag) {
        try {
            // A Throwable from the tag load is caught and ignored, so the tag click has no further
            // effect.
            viewModel.loadTagBooks("1", position, tag);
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
            // Rank toggles and rank tag clicks are wrapped in the same catch-all.
            viewModel.toggleRankSection(position, isNoTitleRank);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onRankTagClick(BookRankTagClickEntity rankTagClickEntity) {
        try {
            viewModel.onRankTagClick("1", rankTagClickEntity);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void reportExposure() {
        super.reportExposure();
        StatisticsAgent.trackEvent("bs-male_#_#_open");
    }

    @Override
    public String getCloseStaticsKey() {
        return "bs-male_morebook_dislike_click";
    }

    @Override
    public String getDislikeStaticsKey() {
        return "bs-male_dislike_unlike_click";
    }

    @Override
    public String getSeenStaticsKey() {
        return "bs-male_dislike_over_click";
    }

    @Override
    public String getSlidingStatisticKey() {
        return "bookstore_male_slide";
    }

    @Override
    public String getSlidingStatisticNewKey() {
        return "bs-male_#_#_slide";
    }

    @Override
    public void onReset() {
        // Skips tracking when the view model has not been created yet.
        if (viewModel != null) {
            viewModel.trackTab("boy");
        }
    }

    @Override
    public void onFirstRefresh() {
        StatisticsAgent.trackAction("bs-male_#_#_refresh");
        // The cache is static on BookStoreRankViewModel, so clearing it here affects every holder
        // of that class.
        BookStoreRankViewModel.tabOneBooksCache.clear();
    }
}
