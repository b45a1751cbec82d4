/*
 * Declares one Retrofit call that posts a form body to /api/v1/complete and emits the parsed task
 * response through an RxJava Observable.
 */
package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmreader.reader.book.entity.BaiduTaskResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import unnamed.FormRequestBody;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TaskServiceApi {

    @Headers({"KM_BASE_URL:gw"})
    @POST("/api/v1/complete")
    Observable<BaiduTaskResponse> sendBaiduTaskToken(@Body FormRequestBody formRequestBody);
}
