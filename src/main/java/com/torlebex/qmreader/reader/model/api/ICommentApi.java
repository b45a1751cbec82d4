package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmmodulecore.appinfo.domain.Domain;
import com.torlebex.qmreader.reader.model.response.ChapterEndDataResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import unnamed.BaseResponse;

@Domain("cm")
public interface ICommentApi {

    @Headers({"KM_BASE_URL:cm"})
    @GET("/api/v1/comment/author-idea")
    Observable<BaseResponse<ChapterEndDataResponse>> getChapterEndData(@Query("book_id") String bookId, @Query("chapter_ids") String chapterIds);

}
