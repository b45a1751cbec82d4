/*
 * Loads withdrawal setup data from the server at most once per calendar day and publishes it to
 * observers through a LiveData. fetchWithdrawInfo first asks canRequest, then records today's date
 * in per-user storage before subscribing to the API call. A response with data is cached together
 * with its A/B test values and posted, while an error posts null. A separate per-user string,
 * stored under a prefix plus the user id, is written by saveCanRequest and removed by clearCache.
 */
package com.torlebex.qmuser.coin.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.coin.model.BonusWithdrawResponse;

import unnamed.ApiServiceFactory;
import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.BonusWithdrawApi;
import unnamed.DeviceConfigStore;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;
import unnamed.UserCacheManager;
import unnamed.UserManager;
import unnamed.UserUtils;

public class BonusWithdrawViewModel extends KMBaseViewModel {

    /**
     * Per-user storage key for the formatted date of the last request, which canRequest compares
     * against today.
     */
    public final static String REQUEST_DATE_KEY = "KEY_WITH_DRAW_INIT_REQUEST_DATE";

    //返回响应体
    public final static String RESPONSE_DATA_KEY = "KEY_WITH_DRAW_INIT_RESPONSE_DATA";

    public static String bonusKeyPrefix = "Bonus_";

    public BonusWithdrawApi api;

    /**
     * Removes the same per-user key that saveCanRequest writes, built from the prefix and the
     * current user id.
     */
    public static void clearCache() {
        String userId = UserManager.getInstance().getUserId(AppContextHolder.getContext());
        String key = bonusKeyPrefix + userId;
        UserCacheManager.getUserMmkv().remove(key);
    }

    public void fetchWithdrawInfo() {
        if (!canRequest()) {
            return;
        }
        // The date is stored before the call goes out, so a request that later fails still blocks
        // further requests until the date changes.
        UserCacheManager.getUserMmkv().putString(REQUEST_DATE_KEY, UserUtils.formatDate(System.currentTimeMillis()));
        mViewModelManager.wrap(api.getWithdrawInit())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new SimpleObserver<BonusWithdrawResponse>() {

                    @Override
                    public void doOnNext(BonusWithdrawResponse response) {
                        // A response without data posts nothing, so observers only hear about a
                        // success that carries data or an error.
                        if (response != null && response.getData() != null) {
                            UserCacheManager.getUserMmkv().putObject(RESPONSE_DATA_KEY, response.getData());
                            //缓存AB测试信息
                            UserCacheManager.getUserMmkvSettings().putString("KEY_RED_COIN_AB_TEST",
                                    response.getData().getRead_coin_ab_test());
                            UserCacheManager.getUserMmkvSettings().putString("KEY_RED_COIN_AB_TRACE_ID",
                                    response.getData().getRead_coin_ab_trace_id());

                            getResponseLiveData().postValue(response);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // Null tells observers the request failed.
                        getResponseLiveData().postValue(null);
                    }

                });
    }

    public MutableLiveData<BonusWithdrawResponse> responseLiveData;

    /**
     * The LiveData is created lazily on first access, so callers should go through this getter
     * rather than the field.
     */
    public MutableLiveData<BonusWithdrawResponse> getResponseLiveData() {
        if (responseLiveData == null) {
            responseLiveData = new MutableLiveData<>();
        }
        return responseLiveData;
    }

    public BonusWithdrawViewModel() {
        api = ApiServiceFactory.getInstance().create(BonusWithdrawApi.class);
    }

    /**
     * Any one of the four checks can refuse the request; with no stored date the empty default
     * never matches today, so the first call of the day passes.
     */
    public boolean canRequest() {
        if (DeviceConfigStore.getInstance().isRestricted()) {
            return false;
        }

        if (1 == DeviceConfigStore.getInstance().getWithdrawState(AppContextHolder.getContext())) {
            return false;
        }

        if (!AppConfigStore.getInstance().isWithdrawEnabled()) {
            return false;
        }

        //同一天只请求一次
        if (UserUtils.formatDate(System.currentTimeMillis())
                .equals(UserCacheManager.getUserMmkv().getString(REQUEST_DATE_KEY, ""))) {
            return false;
        }

        return true;
    }

    //按用户保存标志
    public void saveCanRequest(String isCanRequest) {
        String userId = UserManager.getInstance().getUserId(AppContextHolder.getContext());
        String key = bonusKeyPrefix + userId;
        UserCacheManager.getUserMmkv().putString(key, isCanRequest);
    }

}
