package unnamed;

import com.torlebex.qmbook.detail.model.response.ChapterResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

/**
 * 书籍目录接口
 */
public interface ChapterApi {

    /**
     * 拉取章节目录列表
     */
    @Headers({"KM_BASE_URL:ks"})
    @GET("/api/v1/chapter/chapter-list")
    Observable<ChapterResponse> getChapterList(@QueryMap HashMap<String, String> params);
}
