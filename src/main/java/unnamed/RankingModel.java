/*
 * Fetches a ranking page through the Retrofit RankingApi looked up in ServiceLocator2. Every call
 * fills in the reader's effective preference and the configured book privacy.
 */
package unnamed;

import com.torlebex.qmbook.ranking.model.entity.RankingResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The store's rankings from the server: a channel's (tab's) categories, the rankings of a
 * category and the books of a ranking.
 */
public class RankingModel {

    /**
     * 排行榜 api
     */
    public interface RankingApi {
        @GET("/api/v2/rank/index")
        @Headers("KM_BASE_URL:bc")
        Observable<RankingResponse> getRanking(@Query("rank_type") String rankType, @Query("category_id") String categoryId,
                                               @Query("tab_type") String tabType, @Query("category_type") String categoryType,
                                               @Query("is_original") String isOriginal, @Query("read_preference") String readPreference,
                                               @Query("book_privacy") String bookPrivacy);
    }

    public Observable<RankingResponse> getRankingData(String rankType, String categoryId, String tabType, String categoryType, boolean isOriginalRank) {
        // isOriginalRank goes out as the string "1" or "0". The request is made only when the
        // returned Observable is subscribed to.
        return ServiceLocator2.get(RankingApi.class).getRanking(rankType, categoryId, tabType, categoryType, isOriginalRank ? "1" : "0",
                UserInfoManager.getInstance().getEffectivePreference(), ConfigManager.getInstance().getBookPrivacy());
    }
}
