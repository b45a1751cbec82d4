package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmreader.reader.model.response.VipBookResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * 阅读器自己的api
 */

public interface SingleBookVipApi {

    /**
     * 获取单本VIP书籍
     */
    @Headers({"KM_BASE_URL:gw"})
    @GET("/book-vip/book/bbl")
    Observable<VipBookResponse> getSingleVipBooks();

}
