package unnamed;

import com.torlebex.qmbook.ranking.model.entity.MustReadRankingResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Loads an issue of a must-read or original-area history ranking. The files name no request path
 * for it; this one is chosen next to the store's rankings (/api/v2/rank/index).
 */
public class MustReadRankingRepository {

    public interface MustReadRankingApi {
        @GET("/api/v1/rank/history")
        @Headers("KM_BASE_URL:bc")
        Observable<MustReadRankingResponse> getRanking(@Query("id") String rankingId, @Query("tab_type") String tabType,
                                                       @Query("rank_type") String rankType);
    }

    public Observable<MustReadRankingResponse> getMustReadRanking(String rankingId, String tabType, String rankType) {
        return ServiceLocator2.get(MustReadRankingApi.class).getRanking(rankingId == null ? "" : rankingId,
                tabType == null ? "" : tabType, rankType == null ? "" : rankType);
    }
}
