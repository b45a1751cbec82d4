package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmreader.reader.book.response.BookInfoResponse;
import com.torlebex.qmbook.bs_reader.model.response.BookConfigResponse;
import com.torlebex.qmreader.reader.model.response.ChapterContentResponse;
import com.torlebex.qmreader.reader.model.response.ChapterResponse;
import com.torlebex.qmreader.reader.model.response.PreloadChapterContentResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 阅读器自己的api
 */

public interface BookServerApi {

    /**
     * 获取书籍信息
     */
    @Headers({"KM_BASE_URL:bc"})
    @GET("/api/v1/book/book-info")
    Observable<BookInfoResponse> getBookInfo(@Query(value = "book_id") String bookId);


    /**
     * 获取服务端配置
     */
    @Headers({"KM_BASE_URL:ks"})
    @GET("/api/v1/extra/init")
    Observable<BookConfigResponse> getBookConfig(@Query(value = "book_id") String bookId);

    /**
     * 拉取章节目录列表
     */
    @Headers({"KM_BASE_URL:ks"})
    @GET("/api/v1/chapter/chapter-list")
    Observable<ChapterResponse> loadChapterList(@QueryMap HashMap<String, String> parames);

    /**
     * 拉取章节内容
     */
    @Headers({"KM_BASE_URL:ks"})
    @GET("/api/v1/chapter/content")
    Observable<ChapterContentResponse> loadChapterContent(@QueryMap HashMap<String, String> parames);


    /**
     * 预加载章节内容
     */
    @Headers({"KM_BASE_URL:ks"})
    @GET("/api/v1/chapter/preload-chapter-content")
    Observable<PreloadChapterContentResponse> preloadChapterContent(@QueryMap HashMap<String, String> parames);

}
