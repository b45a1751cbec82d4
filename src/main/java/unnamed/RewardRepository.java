/*
 * Gives reward screens one place to call the reward endpoints. Each method forwards its argument
 * unchanged to the matching UserServiceApi call and returns that call's Observable as is.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.bookreward.model.entity.RewardInfoEntity;
import com.torlebex.qmuser.bookreward.model.entity.RewardRankEntity;
import com.torlebex.qmuser.model.entity.PaySuccessEntity;
import com.torlebex.qmuser.model.entity.PrePayResultEntity;
import com.torlebex.qmuser.model.net.UserServiceApi;

import io.reactivex.Observable;

/**
 * 打赏数据入口
 */
public class RewardRepository extends BaseViewModel {

    /**
     * Created once per instance from the inherited mModelManager. Field initializers run after the
     * superclass constructor, so mModelManager must already be set by then.
     */
    public final UserServiceApi userService = mModelManager.create(UserServiceApi.class);

    /**
     * 打赏
     *
     * @param requestBody 打赏请求体
     */
    public Observable<BaseGenericResponse<PrePayResultEntity>> prePay(@NonNull FormRequestBody requestBody) {
        // The FormRequestBody is sent as given, so the caller must build the full form.
        return userService.doPrePay(requestBody);
    }

    /**
     * 打赏看榜
     *
     * @param bookId 书籍id
     */
    public Observable<BaseGenericResponse<RewardRankEntity>> getRewardRank(@NonNull String bookId) {
        return userService.getRankList(bookId);
    }

    /**
     * 获取打赏信息
     */
    public Observable<BaseGenericResponse<RewardInfoEntity>> getRewardInfo(@NonNull String bookId) {
        return userService.getRewardInfo(bookId);
    }

    /**
     * 打赏支付成功回调
     */
    public Observable<BaseGenericResponse<PaySuccessEntity>> paySuccess(@NonNull FormRequestBody requestBody) {
        return userService.paySuccess(requestBody);
    }
}
