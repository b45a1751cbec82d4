/*
 * Retrofit declarations for the bookshelf record endpoints; each returns an RxJava Observable, so
 * the request runs on subscription. The Domain annotation and the KM_BASE_URL header carry the
 * same "bs" key for all three calls.
 */
package com.torlebex.qmreader.bookshelf.model.net;

import com.torlebex.qmmodulecore.appinfo.domain.Domain;
import com.torlebex.qmreader.bookshelf.model.entity.AccountBookshelfRecordResponse;
import com.torlebex.qmreader.bookshelf.model.entity.BookShelfSyncResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import unnamed.SyncRequestBody;

@Domain("bs")
public interface ReadingRecordApi {

    @FormUrlEncoded
    @POST("/user/bookshelf/cloud")
    @Headers({"KM_BASE_URL:bs"})
    Observable<AccountBookshelfRecordResponse> getBookshelfRecord(@Field("page") int count);

    /**
     * 同步书架记录接口
     */
    @POST("/user/bookshelf/local")
    @Headers({"KM_BASE_URL:bs"})
    Observable<AccountBookshelfRecordResponse> syncBookshelfRecord();

    /**
     * Shares its name with the bodiless call but posts to a different path and returns a different
     * response type.
     */
    @POST("/user/bookshelf/sync")
    @Headers({"KM_BASE_URL:bs"})
    Observable<BookShelfSyncResponse> syncBookshelfRecord(@Body SyncRequestBody requestBody);


}
