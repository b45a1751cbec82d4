package unnamed;

import com.torlebex.qmbook.ranking.model.entity.RankingResponse;

import io.reactivex.Observable;

/**
 * The book rankings' loader as BookRankingViewModel names it: a RankingDataSource whose request
 * also takes a refresh flag and a cache version, which the server's ranking request does not carry.
 */
public class BookRankingRepository extends RankingDataSource {

    public BookRankingRepository(String rankType, String categoryId, String tabType, String categoryType, boolean isOriginalRank,
                                 boolean refresh, String cacheVer) {
        super(rankType, categoryId, tabType, categoryType, isOriginalRank);
    }

    public Observable<RankingResponse> requestRanking(String rankType, String categoryId, String tabType, String categoryType,
                                                      boolean isOriginalRank, boolean refresh, String cacheVer) {
        return fetchRanking(rankType, categoryId, tabType, categoryType, isOriginalRank);
    }
}
