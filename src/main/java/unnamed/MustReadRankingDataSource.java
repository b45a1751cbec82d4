/*
 * Loads a must-read ranking for BaseDataLoader. The ranking id, tab type and rank type are fixed
 * at construction and passed to the repository on each getData. A null Observable from the
 * repository is replaced with an empty one, and the subscription is moved to the io scheduler.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.ranking.model.entity.MustReadRankingResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class MustReadRankingDataSource extends BaseDataLoader<MustReadRankingResponse> {
    @NonNull
    public final MustReadRankingRepository repository = new MustReadRankingRepository();
    public final String rankingId;
    public final String tabType;
    public final String rankType;

    public MustReadRankingDataSource(String rankingId, String tabType, String rankType) {
        this.rankingId = rankingId;
        this.tabType = tabType;
        this.rankType = rankType;
    }

    /**
     * 获取排行榜数据
     *
     * @return 排行榜数据 Observable
     */
    @NonNull
    public Observable<MustReadRankingResponse> fetchRanking(String rankingId, String tabType, String rankType) {
        Observable<MustReadRankingResponse> response = repository.getMustReadRanking(rankingId, tabType, rankType);
        if (response == null) {
            // Subscribers then get onComplete with no items instead of a NullPointerException.
            response = Observable.empty();
        }
        // Only subscribeOn is applied; no observeOn is added, so downstream callbacks run on
        // whatever thread the source emits on.
        return response.subscribeOn(Schedulers.io());
    }

    @Override
    @NonNull
    public Observable<MustReadRankingResponse> getData() {
        return fetchRanking(rankingId, tabType, rankType);
    }
}
