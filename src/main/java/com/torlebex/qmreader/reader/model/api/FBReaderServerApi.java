package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmreader.bridge.ad.entity.BookExtraFieldResponse;
import com.torlebex.qmreader.reader.model.response.BatchDownloadPayByCoinsResponse;
import com.torlebex.qmreader.reader.model.response.BatchDownloadResponse;
import com.torlebex.qmreader.reader.model.response.FontResponse;
import com.torlebex.qmreader.reader.model.response.FontResponseV2;
import com.torlebex.qmreader.reader.model.response.ReportReadChapterResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 阅读器自己的api
 */

public interface FBReaderServerApi {

    /**
     * 获取服务端上线的字体 该接口为老接口，新接口为：/api/v1/download/reader-fonts
     */
    @Headers({"Cache-Control: public, max-age=3600", "KM_BASE_URL:main"})
    @GET("/api/v1/download/fonts")
    Observable<FontResponse> downloadFont();

    /**
     * 新版的字体接口，缓存12小时
     */
    @Headers({"Cache-Control: public, max-age=43200", "KM_BASE_URL:main"})
    @GET("/api/v1/download/reader-fonts")
    Observable<FontResponseV2> downloadFontV2();

    /**
     * 批量下载书籍
     */
    @Headers({"KM_BASE_URL:bc"})
    @GET("/api/v1/book/download")
    Observable<BatchDownloadResponse> bookBatchDownload(@QueryMap HashMap<String, String> parames);

    /**
     * 用金币支付下载费用
     */
    @Headers({"KM_BASE_URL:main"})
    @POST("api/v1/coin/exchange-download")
    Observable<BatchDownloadPayByCoinsResponse> payDownloadCoins(@Query(value = "book_id") String bookId);

    /**
     * 百度扩展信息接口
     */
    @Headers({"KM_BASE_URL:bc"})
    @GET("/api/v1/baidu/book-info")
    Observable<BookExtraFieldResponse> loadExtraField(@QueryMap HashMap<String, String> parames);


    /**
     * 上报阅读章节数据
     */
    @Headers({"KM_BASE_URL:main"})
    @GET("/api/v1/report/read-book")
    Observable<ReportReadChapterResponse> reportReadChapter(@QueryMap HashMap<String, String> parames);
}
