/*
 * Preloads a book's reward ranking. getLoadData supplies the observable by delegating to
 * fetchRewardRank. fetchRewardRank asks RewardRepository for the rank of the current bookId,
 * subscribes on the IO scheduler and applies the shared RxTransformers transformer. Call setBookId
 * before loading, because the request reads bookId at the moment fetchRewardRank runs.
 */
package unnamed;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.bookreward.model.entity.RewardRankEntity;
import com.torlebex.qmuser.model.DisposablePreLoader;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 打赏榜单预加载数据
 */
public class RewardRankPreLoader extends DisposablePreLoader<BaseGenericResponse<RewardRankEntity>> {

    public final RewardRepository rewardApi = new RewardRepository();
    public String bookId;

    @Override
    public Observable<BaseGenericResponse<RewardRankEntity>> getLoadData() {
        return fetchRewardRank();
    }

    /**
     * 获取打赏榜单
     */
    public Observable<BaseGenericResponse<RewardRankEntity>> fetchRewardRank() {
        return rewardApi.getRewardRank(bookId)
                .subscribeOn(Schedulers.io())
                .compose(RxTransformers.applyTransformer());
    }

    /**
     * Returns this so the id can be set inside a call chain.
     */
    public RewardRankPreLoader setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

}
