/*
 * Publish channel tab on the shared book store pager. It passes the channel code "3" to every
 * view-model call and uses "bs-publish" event keys. Unlike the male and female tabs, it has no
 * rank tag click, flow click or reset handling of its own, and its first refresh clears no rank
 * cache.
 */
package com.torlebex.qmbook.store.view.tab.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmbook.store.viewmodel.impl.BookStorePublishViewModel;

import unnamed.StatisticsAgent;

/**
 * 出版频道
 *
 */
public class BookStorePublishTab extends BaseBookStoreTabPager<BookStorePublishViewModel> {
    public BookStorePublishTab(@NonNull Context context, Fragment fragment, String tabType) {
        super(context, fragment, tabType);
    }

    @Override
    public void onLoadMore() {
        // One source per call, checked in order: main list paging, then part two, then part three.
        if (viewModel.canLoadMore()) {
            viewModel.onTabSelected("3");
        } else if (viewModel.canLoadPartTwo()) {
            viewModel.loadPartPage("3", "2");
        } else if (viewModel.canLoadPartThree()) {
            viewModel.loadPartPage("3", "3");
        }
    }

    @Override
    public void onBannerClick(BookStoreBannerEntity bannerEntity) {
        super.onBannerClick(bannerEntity);
    }

    @Override
    public void onBookClick(BookStoreBookEntity bookstoreBookEntity) {
        super.onBookClick(bookstoreBookEntity);
        StatisticsAgent.trackEvent("bs-publish_#_#_click");
    }

    @Override
    public void onTagSelected(int position, String tag) {
        try {
            // A Throwable from the tag load or the rank toggle is caught and dropped.
            viewModel.loadTagBooks("3", position, tag);
        } catch (Throwable throwable) {

        }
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
    public void reportExposure() {
        super.reportExposure();
        StatisticsAgent.trackEvent("bs-publish_#_#_open");
    }

    @Override
    public String getCloseStaticsKey() {
        return "bs-publish_morebook_dislike_click";
    }

    @Override
    public String getDislikeStaticsKey() {
        return "bs-publish_dislike_unlike_click";
    }

    @Override
    public String getSeenStaticsKey() {
        return "bs-publish_dislike_over_click";
    }

    @Override
    public String getSlidingStatisticKey() {
        return "bookstore_publish_slide";
    }

    @Override
    public String getSlidingStatisticNewKey() {
        return "bs-publish_#_#_slide";
    }

    @Override
    public void onFirstRefresh() {
        // Only records the refresh event; no cached data is cleared.
        StatisticsAgent.trackAction("bs-publish_#_#_refresh");
    }
}
