/*
 * Declares Retrofit endpoints for the bookshelf, each returning an RxJava Observable. They cover
 * the operation floating window, the default books for first launch, corner tags for shelf books,
 * and the add-to-shelf task count. Each method also sends a KM_BASE_URL header whose value (bc, ks
 * or main) differs by endpoint.
 */
package com.torlebex.qmreader.bookshelf.model.net;

import com.torlebex.qmreader.bookshelf.model.entity.AddBookshelfEntity;
import com.torlebex.qmreader.bookshelf.model.entity.ShelfFloatingEntity;
import com.torlebex.qmreader.bookshelf.model.response.BookUpdateResponse;
import com.torlebex.qmreader.bookshelf.model.response.BookshelfDefaultResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.POST;
import retrofit2.http.Headers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation, and each request is sent when its Observable is
 * subscribed.
 */
public interface BookShelfApi {
    /**
     * 获取书架运营浮窗内容
     *
     * @param isVip 是否为vip用户
     */
    @GET("/api/v1/book-shelf/operation")
    @Headers("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<ShelfFloatingEntity>> getFloatOperation(@Query("is_vip") String isVip);

    /**
     * All query parameters come from the caller's map; this endpoint fixes none of its own.
     */
    @GET("/api/v1/init/first-init")
    @Headers("KM_BASE_URL:bc")
    Observable<BookshelfDefaultResponse> getBookstoreFirstBooks(@QueryMap Map<String, String> params);

    /**
     * 获取书架书籍标记
     */
    @POST("/api/v4/book-shelf/corner-tag")
    @Headers("KM_BASE_URL:ks")
    Observable<BookUpdateResponse> getUpdateBooks(@Body RequestBody body);

    /* *
     * @Description  书架加书数
     **/
    @Headers("KM_BASE_URL:main")
    @GET("/api/v1/task/add-bookshelf")
    Observable<AddBookshelfEntity> syncAddBookshelf();
}
