/*
 * Declares the two HTTP endpoints for cloud marks as RxJava Observables. A paged GET lists a
 * book's marks and takes the page number plus the cache version returned by the previous pull. A
 * PUT sends a prepared request body of mark changes.
 */
package com.torlebex.qmreader.bookshelf.model.net;

import com.torlebex.qmreader.bookshelf.model.entity.PullBookMarkEntity;
import com.torlebex.qmreader.bookshelf.model.entity.UploadBookMarkEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import unnamed.KMCloudServiceName;
import unnamed.PUT;
import retrofit2.http.Query;
import unnamed.RequestBody;

public interface CloudBookMarkApi {
    /**
     * 拉取云端书签数据
     */
    @KMCloudServiceName("KM_BASE_URL:bs")
    @GET("/api/v1/mark/list")
    Observable<BaseGenericResponse<PullBookMarkEntity>> pullBookMarks(@Query("book_id") String bookId, @Query("page") int page, @Query("cache_ver") String cacheVer);

    /**
     * PUT 上传书签数据接口
     */
    @KMCloudServiceName("KM_BASE_URL:bs")
    @PUT("/api/v1/mark/update")
    Observable<BaseGenericResponse<UploadBookMarkEntity>> uploadBookMarks(@Body RequestBody uploadMarkRequestPostForm);
}
