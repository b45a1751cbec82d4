package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmreader.reader.model.response.VipWallPaperResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * 阅读器自己的api
 */

public interface VipWallPaperApi {

    /**
     * 获取VIP用户壁纸
     */
    @Headers({"Cache-Control: public, max-age=86400", "KM_BASE_URL:main"})
    @GET("/api/v1/download/reader-background")
    Observable<VipWallPaperResponse> getVipWallPapers();
}
