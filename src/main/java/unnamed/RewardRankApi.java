/*
 * Requests a book's reward ranking through UserServiceApi and applies the shared scheduler
 * transformer.
 */
package unnamed;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.bookreward.model.entity.RewardRankEntity;
import com.torlebex.qmuser.model.net.UserServiceApi;

import io.reactivex.Observable;

/**
 * 打赏榜的请求，经 UserServiceApi 发出，结果回到主线程
 */
public class RewardRankApi extends BaseModel {
    /**
     * Field initializers run after BaseModel's constructor, so mModelManager must already be set
     * when this lookup runs.
     */
    private final UserServiceApi api = mModelManager.getApi(UserServiceApi.class);

    public Observable<BaseGenericResponse<RewardRankEntity>> getRewardRank(String bookId) {
        return api.getRankList(bookId).compose(RxTransformers.<BaseGenericResponse<RewardRankEntity>>applySchedulers());
    }
}
