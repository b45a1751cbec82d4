package unnamed;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.closead.model.entity.CloseAdInfoEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookNoAdEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookPaySuccessEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookPrePayEntity;
import com.torlebex.qmuser.model.DisposablePreLoader;
import com.torlebex.qmuser.model.entity.VipPayResultEntity;
import com.torlebex.qmuser.model.entity.VipPrePayEntity;
import com.torlebex.qmuser.model.net.UserServiceApi;

import io.reactivex.Observable;

/**
 * The ad-free page's requests: the offers (loaded once ahead when the page's route opens it), the
 * single book offer, the orders for member time and for a single book, and the checks of their
 * payment. Each runs on the io pool and answers on the main thread.
 */
public class CloseAdModel extends DisposablePreLoader<BaseGenericResponse<CloseAdInfoEntity>> {

    private final UserServiceApi api = ApiServiceFactory.getInstance().getApi(UserServiceApi.class);

    /**
     * The offers of the page.
     */
    @Override
    public Observable<BaseGenericResponse<CloseAdInfoEntity>> getLoadData() {
        return api.getVipInfo("").compose(RxTransformers.<BaseGenericResponse<CloseAdInfoEntity>>applySchedulers());
    }

    public Observable<BaseGenericResponse<SingleBookNoAdEntity>> getSingleBookNoAd(String bookId) {
        return api.getSingleNoAdInfo(bookId).compose(RxTransformers.<BaseGenericResponse<SingleBookNoAdEntity>>applySchedulers());
    }

    /**
     * An order for member time paid once.
     */
    public Observable<BaseGenericResponse<VipPrePayEntity>> prepareVipOrder(LoginRequest request) {
        return api.doVipPrePay(request).compose(RxTransformers.<BaseGenericResponse<VipPrePayEntity>>applySchedulers());
    }

    /**
     * An order for member time that renews itself.
     */
    public Observable<BaseGenericResponse<VipPrePayEntity>> createVipOrder(LoginRequest request) {
        return api.dpAutoRenewal(request).compose(RxTransformers.<BaseGenericResponse<VipPrePayEntity>>applySchedulers());
    }

    public Observable<BaseGenericResponse<SingleBookPrePayEntity>> prepaySingleBook(LoginRequest request) {
        return api.doSinglePrePay(request).compose(RxTransformers.<BaseGenericResponse<SingleBookPrePayEntity>>applySchedulers());
    }

    /**
     * The result of a renewing order paid through Alipay.
     */
    public Observable<BaseGenericResponse<VipPayResultEntity>> queryAlipayResult(LoginRequest request) {
        return api.autoPaySuccess(request).compose(RxTransformers.<BaseGenericResponse<VipPayResultEntity>>applySchedulers());
    }

    public Observable<BaseGenericResponse<VipPayResultEntity>> queryVipOrderStatus(LoginRequest request) {
        return api.vipPaySuccess(request).compose(RxTransformers.<BaseGenericResponse<VipPayResultEntity>>applySchedulers());
    }

    public Observable<BaseGenericResponse<SingleBookPaySuccessEntity>> querySingleBookPayResult(LoginRequest request) {
        return api.singlePaySuccess(request).compose(RxTransformers.<BaseGenericResponse<SingleBookPaySuccessEntity>>applySchedulers());
    }
}
