package unnamed;

import com.torlebex.qmbook.classify.model.entity.AllClassifyResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * 分类 api: the category sections of a bookstore tab.
 */
public interface ClassifyModel {

    /**
     * @param cacheVer the version of the cached answer, so the server can tell it is still current
     */
    @GET("/api/category/index")
    @Headers("KM_BASE_URL:bc")
    Observable<AllClassifyResponse> getAllClassify(@Query("gender") String gender,
                                                   @Query("tab_type") String tabType,
                                                   @Query("read_preference") String readPreference,
                                                   @Query("book_privacy") String bookPrivacy,
                                                   @Query("cache_ver") String cacheVer);
}
