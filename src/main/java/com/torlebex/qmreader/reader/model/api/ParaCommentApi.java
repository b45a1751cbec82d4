package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmreader.reader.model.response.ParaCommentResponse;

import io.reactivex.Observable;

import unnamed.Body;
import unnamed.FormRequestBody;
import unnamed.Headers;
import unnamed.POST;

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
