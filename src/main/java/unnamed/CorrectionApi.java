package unnamed;

import com.torlebex.newreader.selection.entity.BookCorrectResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The reader's text correction ("report a typo").
 */
public interface CorrectionApi {

    /**
     * Posts one correction: book_id, chapter_id, paragraph_index, content, type and note as a
     * signed form.
     */
    @Headers({"KM_BASE_URL:main"})
    @POST("/api/v1/book/correction")
    Observable<BookCorrectResponse> submit(@Body FormRequestBody body);
}
