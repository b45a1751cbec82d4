/*
 * Declares one GET endpoint that takes no parameters; its reply arrives as a ReaderInitResponse
 * emitted by an RxJava Observable.
 */
package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmreader.reader.model.response.ReaderInitResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ReaderInitApi {

    /**
     * 阅读器初始化
     */
    @Headers("KM_BASE_URL:ks")
    @GET("/api/v1/reader/init")
    Observable<ReaderInitResponse> getReaderInit();
}
