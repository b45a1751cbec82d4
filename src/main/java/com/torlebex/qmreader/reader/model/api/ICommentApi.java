/*
 * Declares one Retrofit GET call that fetches chapter-end data for a book and the given chapter
 * ids, as an RxJava Observable of a generic response envelope; the Domain annotation and header
 * both name cm.
 */
package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmmodulecore.appinfo.domain.Domain;
import com.torlebex.qmbook.bs_reader.model.response.ChapterEndDataResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

@Domain("cm")
public interface ICommentApi {

    @Headers({"KM_BASE_URL:cm"})
    @GET("/api/v1/comment/author-idea")
    Observable<BaseGenericResponse<ChapterEndDataResponse>> getChapterEndData(@Query("book_id") String bookId, @Query("chapter_ids") String chapterIds);

}
