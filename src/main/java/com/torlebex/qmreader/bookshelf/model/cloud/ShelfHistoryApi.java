/*
 * Declares the Retrofit GET request that fetches the logged-in account's reading history as an
 * RxJava Observable.
 */
package com.torlebex.qmreader.bookshelf.model.cloud;

import com.torlebex.qmreader.bookshelf.model.entity.AccountBookshelfRecordResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ShelfHistoryApi {

    @Headers("KM_BASE_URL:bs")
    @GET("/api/v2/history")
    Observable<AccountBookshelfRecordResponse> getBookshelfRecord();
}
