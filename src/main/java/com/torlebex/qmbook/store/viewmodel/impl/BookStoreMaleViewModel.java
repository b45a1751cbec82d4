/*
 * Answers every book store request with tabTracker's book list for the fixed type "1" and the
 * caller's part, ignoring channelType.
 */
package com.torlebex.qmbook.store.viewmodel.impl;

import com.torlebex.qmbook.store.model.entity.BookStoreResponse;

import io.reactivex.Observable;

public class BookStoreMaleViewModel extends BookStoreRankViewModel {

    @Override
    public Observable<BookStoreResponse> requestBookStore(String channelType, String part) {
        String type = "1";
        return tabTracker.fetchBookList(type, part);
    }
}
