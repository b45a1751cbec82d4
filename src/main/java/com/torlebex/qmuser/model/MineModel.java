/*
 * Loads personal-center data cache-first: a stored response, if there is one, is emitted before
 * the network response. Cached items are flagged as not from the network. Only responses flagged
 * as network data are written back, so a cached copy is not saved again as new.
 */
package com.torlebex.qmuser.model;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.model.entity.mine_v2.MineResponseV2;
import com.torlebex.qmuser.model.net.UserServiceApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import unnamed.BaseViewModel;

public class MineModel extends BaseViewModel {

    @NonNull
    private final UserServiceApi userServerApi;

    @NonNull
    private final MineCacheFunction cacheFunction;

    public MineModel() {
        userServerApi = mModelManager.getApi(UserServiceApi.class);
        cacheFunction = new MineCacheFunction();
    }


    /**
     * 先读取缓存，再请求网络
     *
     * @param netWorkPage 真正的网络请求的接口
     */
    private Observable<MineResponseV2> handleCache(@NonNull Observable<MineResponseV2> netWorkPage) {
        // concat subscribes to the network source only after the cache source completes, so
        // subscribers see at most the cached item followed by the network items.
        return Observable.concat(Observable.create(new ObservableOnSubscribe<MineResponseV2>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<MineResponseV2> emitter) throws Exception {
                MineResponseV2 cacheData = cacheFunction.getCacheData();
                if (cacheData != null) {
                    // Marking the cached copy false lets saveMineResponseCacheDataV2 skip it if
                    // the caller passes it back.
                    cacheData.setNetData(false);
                    //避免缓存出现非法数据，导致页面崩了。
                    if (cacheData.getData() != null) {
                        emitter.onNext(cacheData);
                    }
                }
                // Completion is sent even when nothing is cached, so concat always moves on to the
                // network call.
                emitter.onComplete();
            }
        }), netWorkPage);
    }

    public MineResponseV2 getMineResponseCacheDataV2() {
        MineResponseV2 mineResponse = cacheFunction.getCacheData();
        // Returns an empty response rather than null when nothing is cached.
        return mineResponse == null ? new MineResponseV2() : mineResponse;
    }

    /**
     * 获取个人中心信息
     *
     * @param activityTime     活动的时间
     * @param latestReadTime   最近阅读时间
     * @param readPreferenceId 阅读偏好ID
     */
    public Observable<MineResponseV2> getMineUserData(String activityTime, String latestReadTime, String readPreferenceId) {
        // The first argument is always "1"; the other three are passed through unchanged.
        return handleCache(userServerApi.loadMyCenterData("1", activityTime, latestReadTime, readPreferenceId));
    }

    /**
     * 保存缓存数据
     */
    public void saveMineResponseCacheDataV2(MineResponseV2 mineResponse) {
        if (mineResponse != null && mineResponse.isNetData()) {
            // Saves getMineResponseV2() of the response rather than the response object itself.
            cacheFunction.saveData(mineResponse.getMineResponseV2());
        }
    }

    /**
     * 在切换账号时，移除之前的缓存数据
     */
    public void removeCacheDataAfterLogin() {
        cacheFunction.removeCacheData();
    }


}
