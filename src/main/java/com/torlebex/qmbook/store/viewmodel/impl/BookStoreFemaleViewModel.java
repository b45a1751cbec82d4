/*
 * Answers every book store request with tabTracker's book list for the fixed type "2" and the
 * caller's part, ignoring tabType.
 */
package com.torlebex.qmbook.store.viewmodel.impl;

import com.torlebex.qmbook.store.model.entity.BookStoreResponse;

import io.reactivex.Observable;

public class BookStoreFemaleViewModel extends BookStoreRankViewModel {

    @Override
    public Observable<BookStoreResponse> requestBookStore(String tabType, String part) {
        String type = "2";
        return tabTracker.fetchBookList(type, part);
    }

}
