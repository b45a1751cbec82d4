/*
 * Sends coin-claim requests through AdCoinApi with a claim type from RECEIVE_TYPE, optionally with
 * a position id. Each call builds a SyncRequestBody, subscribes on the RxJava IO scheduler, passes
 * the result through ApiResponseTransformer and delivers it on the Android main thread.
 */
package com.torlebex.qmad.helper;

import androidx.annotation.StringDef;

import com.torlebex.qmad.entity.AdGetCoinResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.AdCoinApi;
import unnamed.ApiResponseTransformer;
import unnamed.ServiceFactory;
import unnamed.SyncRequestBody;

/**
 * 领取金币请求
 *
 **/
public class ReceiveCoinHelper {
    /**
     * Created once per helper instance from ServiceFactory and shared by both request methods.
     */
    public AdCoinApi api = ServiceFactory.getInstance().create(AdCoinApi.class);

    public static final String RECEIVE_TYPE_1 = "1";
    public static final String RECEIVE_TYPE_2 = "2";

    public static final String RECEIVE_TYPE_3 = "3";

    public static final String RECEIVE_TYPE_4 = "4";

    public static final String RECEIVE_TYPE_5 = "5";

    public static final String RECEIVE_TYPE_6 = "6";

    public static final String RECEIVE_TYPE_7 = "7";

    public static final String RECEIVE_TYPE_8 = "8";
    /**
     * Not referenced by either request method.
     */
    public static final int RECEIVE_COIN_TASK_ID = 20080001;

    public Observable<AdGetCoinResponse> receiveCoin(@RECEIVE_TYPE String type) {
        SyncRequestBody syncRequestBody = new SyncRequestBody().put("type", type);
        return api.getCoin(syncRequestBody)
                .subscribeOn(Schedulers.io())
                .compose(ApiResponseTransformer.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pipeline as receiveCoin, with position_id added to the body; position is sent as given,
     * without checks.
     */
    public Observable<AdGetCoinResponse> receiveCoinWithPosition(@RECEIVE_TYPE String type, String position) {
        SyncRequestBody syncRequestBody = new SyncRequestBody().put("type", type).put("position_id", position);
        return api.getCoin(syncRequestBody)
                .subscribeOn(Schedulers.io())
                .compose(ApiResponseTransformer.create())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取金币接口的领取类型
     */
    @StringDef({RECEIVE_TYPE_1, RECEIVE_TYPE_2, RECEIVE_TYPE_3, RECEIVE_TYPE_4, RECEIVE_TYPE_5, RECEIVE_TYPE_6, RECEIVE_TYPE_7, RECEIVE_TYPE_8})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RECEIVE_TYPE {
    }
}
