package com.torlebex.qmreader.bookshelf.model.cloud;

import com.torlebex.qmreader.bookshelf.model.entity.AccountBookshelfRecordResponse;

import io.reactivex.Observable;

import unnamed.GetPath;
import unnamed.DomainName;

/**
 * GET request for the account's shelf history on the host keyed by KM_BASE_URL:bs.
 */
public interface ShelfHistoryApi {

    @DomainName("KM_BASE_URL:bs")
    @GetPath("/api/v2/history")
    Observable<AccountBookshelfRecordResponse> getBookshelfRecord();
}
