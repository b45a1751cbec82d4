/*
 * Declares one Retrofit POST endpoint that sends a body built by the caller to /api/v2/update. It
 * returns the cloud book result, wrapped in BaseGenericResponse, as an Observable.
 */
package com.torlebex.qmreader.bookshelf.model.net;

import com.torlebex.qmreader.bookshelf.model.entity.CloudBookEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Headers;
import okhttp3.RequestBody;
import retrofit2.http.Body;

public interface ShelfChangeUploadApi {
    /**
     * 书架上传下载书籍
     */
    @POST("/api/v2/update")
    @Headers("KM_BASE_URL:bs")
    Observable<BaseGenericResponse<CloudBookEntity>> pushAndPullBooks(@Body RequestBody formBody);
}
