package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmreader.reader.model.response.ParaCommentResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import unnamed.FormRequestBody;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 阅读器自己的api
 */

public interface ParaCommentApi {

    /**
     * 批量拉取段评信息
     */
    @Headers({"KM_BASE_URL:cm"})
    @POST("/api/v1/paragraph/bubbles")
    Observable<ParaCommentResponse> getParaComment(@Body FormRequestBody formRequestBody);

}
