package unnamed;

import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.search.model.entity.SearchResultResponse;
import com.torlebex.qmbook.search.model.entity.SearchThinkResponse;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Every endpoint uses domain "bc" with the matching KM_BASE_URL header. Each call's map becomes
 * the query parameters, and the dispose endpoint shares SearchHotResponse with hot words.
 */
@ApiDomain("bc")
public interface SearchApi {

    /**
     * 联想词搜索
     */
    @ApiPath("/api/v4/search/think")
    @ApiHeaders("KM_BASE_URL:bc")
    Observable<SearchThinkResponse> searchThink(@ApiQueryMap Map<String, String> options);

    /**
     * 搜索热词
     */
    @ApiPath("/api/v4/search/hot-word")
    @ApiHeaders("KM_BASE_URL:bc")
    Observable<SearchHotResponse> fetchHotWords(@ApiQueryMap Map<String, String> options);

    /**
     * 搜索页面接口
     */
    @ApiPath("/api/v7/search/words")
    @ApiHeaders("KM_BASE_URL:bc")
    Observable<SearchResultResponse> searchWords(@ApiQueryMap Map<String, String> options);


    /**
     * 搜索词处理接口
     */
    @ApiPath("/api/v4/search/dispose")
    @ApiHeaders("KM_BASE_URL:bc")
    Observable<SearchHotResponse> fetchSearchDispose(@ApiQueryMap Map<String, String> params);


}
