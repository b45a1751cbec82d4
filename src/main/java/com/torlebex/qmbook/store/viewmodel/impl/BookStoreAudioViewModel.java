/*
 * Overrides the inherited book store request so it ignores both arguments and always returns
 * tabTracker's latest-books observable.
 */
package com.torlebex.qmbook.store.viewmodel.impl;

import com.torlebex.qmbook.store.model.entity.BookStoreResponse;

import io.reactivex.Observable;

public class BookStoreAudioViewModel extends BookStoreRankViewModel {

    @Override
    public Observable<BookStoreResponse> requestBookStore(String tabType, String part) {
        // Runs before the fetch so the inherited load state is reset before the returned request
        // exists.
        resetLoadState();
        return tabTracker.fetchLatestBooks();
    }
}
