/*
 * Retrofit declaration of four search GET endpoints on the "bc" domain: think-word suggestions,
 * hot words, search results and search-word disposal. Each call sends the caller's map as query
 * parameters plus a KM_BASE_URL header naming bc, and returns an RxJava Observable. The Observable
 * issues the request only when subscribed. Both the hot-word and dispose endpoints parse into
 * SearchHotResponse.
 */
package unnamed;

import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.search.model.entity.SearchResultResponse;
import com.torlebex.qmbook.search.model.entity.SearchThinkResponse;

import com.torlebex.qmmodulecore.appinfo.domain.Domain;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * Both the annotation and each method's header name "bc", so changing the domain means editing
 * every endpoint.
 */
@Domain("bc")
public interface SearchApi {

    /**
     * 联想词搜索
     */
    @GET("/api/v4/search/think")
    @Headers("KM_BASE_URL:bc")
    Observable<SearchThinkResponse> searchThink(@QueryMap Map<String, String> options);

    /**
     * 搜索热词
     */
    @GET("/api/v4/search/hot-word")
    @Headers("KM_BASE_URL:bc")
    Observable<SearchHotResponse> fetchHotWords(@QueryMap Map<String, String> options);

    /**
     * 搜索页面接口
     */
    @GET("/api/v7/search/words")
    @Headers("KM_BASE_URL:bc")
    Observable<SearchResultResponse> searchWords(@QueryMap Map<String, String> options);


    /**
     * 搜索词处理接口
     */
    @GET("/api/v4/search/dispose")
    @Headers("KM_BASE_URL:bc")
    Observable<SearchHotResponse> fetchSearchDispose(@QueryMap Map<String, String> params);


}
