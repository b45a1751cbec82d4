package unnamed;

import com.torlebex.qmbook.finalchapter.model.response.FinalChapterResponse;
import com.torlebex.qmbook.finalchapter.model.response.SuccessEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The page after a book's last chapter: what comes next (recommendations, update state), and the
 * report of the last chapter read, which asks for a reminder when the book is updated.
 */
public interface FinalChapterApi {

    @Headers("KM_BASE_URL:bc")
    @GET("/api/v1/book-end/index")
    Observable<FinalChapterResponse> getFinalChapter(@QueryMap Map<String, String> params);

    @Headers("KM_BASE_URL:bc")
    @FormUrlEncoded
    @POST("/api/v1/book-end/report")
    Observable<BaseGenericResponse<SuccessEntity>> reportFinalChapter(@Field("book_id") String bookId,
                                                                     @Field("chapter_id") String chapterId,
                                                                     @Field("read_preference") String readPreference);
}
