/*
 * Issues the book reward page's three server calls through one UserServiceApi instance, and passes
 * each through the shared applySchedulers transformer, so callers only subscribe. Reward info is
 * fetched by book id, while the pre-pay and pay-success calls each take a form body that the
 * caller builds.
 */
package unnamed;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.bookreward.model.entity.RewardInfoEntity;
import com.torlebex.qmuser.model.entity.PaySuccessEntity;
import com.torlebex.qmuser.model.entity.PrePayResultEntity;
import com.torlebex.qmuser.model.net.UserServiceApi;

import io.reactivex.Observable;

/**
 * 打赏页的请求：礼物信息、下单与支付结果，经 UserServiceApi 发出，结果回到主线程
 */
public class BookRewardApi extends BaseModel {
    /**
     * Taken once from the base model's manager when the object is built; this works only if
     * BaseModel's constructor has set mModelManager, since field initializers run after the
     * superclass constructor.
     */
    private final UserServiceApi api = mModelManager.getApi(UserServiceApi.class);

    public Observable<BaseGenericResponse<RewardInfoEntity>> getRewardInfo(String bookId) {
        return api.getRewardInfo(bookId).compose(RxTransformers.<BaseGenericResponse<RewardInfoEntity>>applySchedulers());
    }

    public Observable<BaseGenericResponse<PrePayResultEntity>> prePay(FormRequestBody param) {
        return api.doPrePay(param).compose(RxTransformers.<BaseGenericResponse<PrePayResultEntity>>applySchedulers());
    }

    public Observable<BaseGenericResponse<PaySuccessEntity>> paySuccess(FormRequestBody param) {
        return api.paySuccess(param).compose(RxTransformers.<BaseGenericResponse<PaySuccessEntity>>applySchedulers());
    }
}
