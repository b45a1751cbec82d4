/*
 * Audio channel tab on the shared book store pager. It differs from the other tabs in how it
 * pages, how it opens a tapped item and how it names its statistics events.
 */
package com.torlebex.qmbook.store.view.tab.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmbook.store.viewmodel.impl.BookStoreAudioViewModel;

import unnamed.BookNavigator;
import unnamed.StatisticsAgent;

/**
 * 有声页面
 *
 */
public class BookStoreAudioTab extends BaseBookStoreTabPager<BookStoreAudioViewModel> {
    public BookStoreAudioTab(@NonNull Context context, Fragment fragment, String tabType) {
        super(context, fragment, tabType);
    }

    @Override
    public void onLoadMore() {
        // Only plain paging is done here, passing this tab's own tabType. There is no part-two or
        // part-three fallback as in the male, female and publish tabs.
        if (viewModel.canLoadMore()) {
            viewModel.onTabSelected(tabType);
        }
    }

    @Override
    public void onBookClick(BookStoreBookEntity bookstoreBookEntity) {
        // Replaces the base click handling without calling super: the album is opened by its album
        // id.
        BookNavigator.openAlbum(getContext(), bookstoreBookEntity.getAlbum_id());
    }

    @Override
    public void onRankSelected(int position, boolean isNoTitleRank) {
        try {
            // Any Throwable from the view model is caught and dropped here.
            viewModel.toggleRankSection(position, isNoTitleRank);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void reportExposure() {
        super.reportExposure();
        StatisticsAgent.trackEvent("bs-album_#_#_open");
    }

    @Override
    public String getSlidingStatisticKey() {
        return "bookstore_album_slide";
    }

    @Override
    public String getSlidingStatisticNewKey() {
        return "bs-album_#_#_slide";
    }
}
