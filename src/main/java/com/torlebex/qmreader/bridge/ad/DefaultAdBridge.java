/*
 * Supplies an IAdBridge that does no ad work: each query returns a fixed neutral value (a null
 * view, empty strings, lists and maps, and false for most flags) and each action method does
 * nothing. It creates only two objects, a DefaultPageAdManagerBridge for page ads and an anonymous
 * voice-ad manager whose methods are also empty or return fresh LiveData.
 */
package com.torlebex.qmreader.bridge.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmreader.bridge.ad.entity.OperationLinkBridge;
import com.torlebex.qmreader.bridge.ad.entity.VoiceBannerAdvBridgeResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 没有广告依赖的默认实现
 */
public class DefaultAdBridge implements IAdBridge {


    @Override
    public View getChapterEndLinkAdView(Activity activity) {
        // Returns null, so callers get no chapter-end view to add.
        return null;
    }

    @Override
    public IPageAdManagerBridge getIPageAdManager(Activity activity) {
        return new DefaultPageAdManagerBridge(activity);
    }

    @Override
    public IVoiceAdManagerBridge getVoiceAdManager(Activity activity, ViewGroup adContainView, String bookId, IAdViewStatusBridge statusListener) {
        // The returned manager holds two LiveData fields, but its getters create a new
        // MutableLiveData on each call, so two calls never return the same instance.
        return new IVoiceAdManagerBridge() {

            private MutableLiveData<View> mRewardCoinBtnLiveData = new MutableLiveData<>();

            private MutableLiveData<VoiceBannerAdvBridgeResponse> mBannerAdvBridge = new MutableLiveData<>();

            @Override
            public void updateVoiceBookId(String bookId) {

            }

            @Override
            public void updateVoiceBaiDuFileEntity(BaiduExtraFieldBridgeEntity entity) {

            }

            @Override
            public MutableLiveData<View> getRewardCoinBtnLiveData() {
                return new MutableLiveData<>();
            }

            @Override
            public MutableLiveData<String> getVoiceBannerLiveData() {
                return new MutableLiveData<>();
            }

            @Override
            public void closeVoiceView() {

            }

            @Override
            public void getVoiceAdView() {

            }

            @Override
            public void getVoiceTopView(Activity activity) {

            }
        };
    }

    @Override
    public void playRewardVideoNew(Activity activity, int coinNum, IRewardVideoListener iRewardVideoListener) {

    }

    @Override
    public void sendBottomAdCloseEvent() {

    }

    @Override
    public boolean isShowBackgroundToFrontAd() {
        return false;
    }

    /**
     * Returns true, so without an ad module this bridge does not block the voice floating ball.
     */
    @Override
    public boolean canShowVoiceFloatBall(@NonNull Activity activity) {
        return true;
    }

    @Override
    public boolean isVipChanceRewardVideoCompleted() {
        return false;
    }

    @Override
    public boolean isNoAdRewardExpire() {
        return false;
    }

    @Override
    public boolean isVideoRewardExpire() {
        return false;
    }

    @Override
    public String getRewardVideoDialog() {
        return "";
    }

    @Override
    public String getNormalSureDialog() {
        return "";
    }

    @Override
    public List<OperationLinkBridge> getMenuTabList() {
        return new ArrayList<>();
    }

    @Override
    public Observable<HashMap<String, String>> getVoiceAsyncConfig(String bookId) {
        // Emits one empty map and then completes, so subscribers get an immediate result with no
        // config entries.
        return Observable.just(new HashMap<String, String>());
    }

    @Override
    public HashMap<String, String> getVoiceInitConfig() {
        return new HashMap<>();
    }
}
