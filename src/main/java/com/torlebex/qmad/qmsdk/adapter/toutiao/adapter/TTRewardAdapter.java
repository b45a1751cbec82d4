/*
 * Loads bytedance rewarded videos and wraps each loaded ad in a TTRewardAd. The adapter is its own
 * RewardVideoAdListener: requestAd builds the slot on each call, and the load callback reports
 * success. Cache callbacks are ignored. SDK init is delegated to TTSdkInit with async init.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao.adapter;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.IRewardAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.toutiao.TTRewardAd;
import com.torlebex.qmad.qmsdk.adapter.toutiao.TTSdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.AppContextHolder;
import unnamed.UserInfoManager;

/**
 * @Description 激励视频广告
 */

public class TTRewardAdapter extends BaseAdAdapter<IRewardAd> implements TTAdNative.RewardVideoAdListener {

    public TTRewardAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void initSDK(InitListener initListener) {
        TTSdkInit.initSdk(slot, initListener, true);
    }

    @Override
    public boolean isSDKInit() {
        return TTSdkInit.isInit();
    }

    /**
     * Nothing is prepared here; requestAd builds a fresh slot each time.
     */
    @Override
    public void initAdParameter() {

    }

    @Override
    public void requestAd() {
        // A request needs an activity; without one it fails with 100004 and the SDK is not called.
        if (getActivity() != null) {
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(slot.getTagId())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID(UserInfoManager.getInstance().getUserId(AppContextHolder.getContext()))
                    .setMediaExtra("media_extra")
                    .setOrientation(1);
            // Merged-request fields need both a non-empty prime rit and a positive merge id.
            if (!TextUtils.isEmpty(slot.getPrimeRit()) && slot.getMergeAdId() > 0) {
                builder.setPrimeRit(slot.getPrimeRit())
                        .setAdloadSeq(slot.getMergeAdId());
            }
            AdSlot adSlot = builder.build();

            TTAdSdk.getAdManager().createAdNative(AppContextHolder.getContext()).loadRewardVideoAd(adSlot, this);
        } else {
            onLoadError(AdErrorCode.getQMAdError(100004));
        }
    }

    @Override
    public void onError(int code, String message) {
        onLoadError(new QMAdError(code, message, true));
    }

    /**
     * Success is reported on load, not on cache, so cached events are ignored.
     */
    @Override
    public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {

    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
        // Wraps the SDK ad with this slot so the wrapper can later read its cooperation mode and
        // ADX flag.
        onLoadSuccess(new TTRewardAd(rewardVideoAd, slot));
    }

    @Override
    public void onRewardVideoCached() {
    }

}
