/*
 * Builds the short-story store tab on a white background. It pages content the same way as the
 * other store tabs and forwards rank selections and rank tag clicks to its view model, ignoring
 * any exception they throw. Tapping a book records its statistic and opens the story reader
 * through the reader service. Every first refresh clears the book cache kept statically on
 * BookStoreRankViewModel, and that cache is shared beyond this tab.
 */
package com.torlebex.qmbook.store.view.tab.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookRankTagClickEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmbook.store.viewmodel.impl.BookStoreRankViewModel;
import com.torlebex.qmbook.store.viewmodel.impl.BookStoreStoryViewModel;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;

import unnamed.StatisticsAgent;
import unnamed.UriRouter;

/**
 * 书城-短篇
 *
 */
public class BookStoreStoryTab extends BaseBookStoreTabPager<BookStoreStoryViewModel> {

    public BookStoreStoryTab(@NonNull Context context, Fragment fragment, String type) {
        super(context, fragment, type);
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));
    }

    @Override
    public void onLoadMore() {
        if (viewModel.canLoadMore()) {
            viewModel.onTabSelected(tabType);
        } else {
            viewModel.updateStatus(3);
        }
    }

    @Override
    public void onRankSelected(int rankIndex, boolean isNoTitleRank) {
        try {
            viewModel.toggleRankSection(rankIndex, isNoTitleRank);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onRankTagClick(BookRankTagClickEntity bookRankTagClickEntity) {
        try {
            // The tab id "5" matches the one used by trackTab in onReset.
            viewModel.onRankTagClick("5", bookRankTagClickEntity);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onBookStart(BookStoreBookEntity bookstoreBookEntity) {
        // The stat code's "[action]" placeholder is turned into "_click"; for example, "x[action]"
        // becomes "x_click". With no stat code, nothing is tracked, but the reader still opens.
        if (TextUtil.isNotEmpty(bookstoreBookEntity.getStat_code())) {
            StatisticsAgent.trackEventWithParams(bookstoreBookEntity.getStat_code().replace("[action]", "_click"), bookstoreBookEntity.getStat_params());
        }
        // The book is wrapped in a CommonBook with the second argument "0", and "bookstore" is
        // passed as the source.
        UriRouter.getReaderService().startStoryBookActivity(getContext(), new CommonBook(bookstoreBookEntity.getKMBook(), "0"), "bookstore");
    }

    @Override
    public void reportExposure() {
        super.reportExposure();
        StatisticsAgent.trackEvent("bs-shortstory_#_#_open");
    }


    @Override
    public String getSlidingStatisticKey() {
        return "bookstore_shortstory_slide";
    }

    @Override
    public String getSlidingStatisticNewKey() {
        return "bs-shortstory_#_#_slide";
    }


    @Override
    public void onReset() {
        if (viewModel != null) {
            ((BookStoreStoryViewModel) viewModel).trackTab("5");
        }
    }

    @Override
    public void onFirstRefresh() {
        StatisticsAgent.trackRefreshEvent("bs-shortstory_#_#_refresh");
        // The cache is a static field, so clearing it affects every user of
        // BookStoreRankViewModel, not only this tab.
        BookStoreRankViewModel.tabFiveBooksCache.clear();
    }

}
