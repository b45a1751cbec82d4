/*
 * Loads ranking data for one fixed set of rank type, category, tab and original-rank flag, all
 * captured at construction. getData fetches it through a new RankingModel. The returned Observable
 * subscribes on RxJava's io scheduler, so the request runs off the caller's thread.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.ranking.model.entity.RankingResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class RankingDataSource extends BaseDataLoader<RankingResponse> {
    public final RankingModel repository;
    public final String rankType;
    public final String categoryId;
    public final String tabType;
    public final String categoryType;
    public final boolean isOriginalRank;

    public RankingDataSource(String rankType, String categoryId, String tabType, String categoryType, boolean isOriginalRank) {
        this.repository = new RankingModel();
        this.rankType = rankType;
        this.categoryId = categoryId;
        this.tabType = tabType;
        this.categoryType = categoryType;
        this.isOriginalRank = isOriginalRank;
    }

    /**
     * 网络请求
     */
    public Observable<RankingResponse> fetchRanking(String rankType, String categoryId, String tabType, String categoryType, boolean isOriginalRank) {
        return repository.getRankingData(rankType, categoryId, tabType, categoryType, isOriginalRank)
                .subscribeOn(Schedulers.io());
    }

    @NonNull
    @Override
    public Observable<RankingResponse> getData() {
        return fetchRanking(rankType, categoryId, tabType, categoryType, isOriginalRank);
    }
}
