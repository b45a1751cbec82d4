/*
 * Loads a rewarded video ad for one slot and wraps it in a KMBookRewardAd. requestAd needs the
 * current Activity to create the ad loader; without one it fails at once with error 100004. The
 * load listener is an anonymous class whose callbacks forward to the base adapter's onLoadError or
 * onLoadSuccess. Starting the SDK uses KmSdkInit's synchronous path.
 */
package com.torlebex.qmad.qmsdk.adapter.km.adapter;

import android.app.Activity;

import com.dalsavel.mobad.ads.AdError;
import com.dalsavel.mobad.ads.IKMZKRewardVideoAd;
import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.IRewardAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.km.KMBookRewardAd;
import com.torlebex.qmad.qmsdk.adapter.km.KmSdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.AppContextHolder;
import unnamed.StringDecoder;
import unnamed.UserInfoManager;

public class KMRewardAdapter extends BaseAdAdapter<IRewardAd> {

    public KMRewardAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void initAdParameter() {

    }

    @Override
    public void requestAd() {
        // The loader is built from this Activity rather than the application context, so no
        // request is made while getActivity returns null.
        Activity currentActivity = getActivity();
        if (currentActivity != null) {
            KMAdNative adNative = KMAdSdk.getAdManager().createAdNative(currentActivity);
            KMAdSlot kmAdSlot = new KMAdSlot.Builder()
                    .setCodeId(slot.getTagId())   //广告位ID
                    .setSupportDeepLink(true)//是否支持DeepLink
                    .setmMajiaBaoRewardVideoUrl(StringDecoder.getValue("AD_REWARD_VIDEO_URL"))//马甲包激励视频url
                    .setImageAcceptedSize(1080, 1920)//图片尺寸
                    .setRewardName("阅读币") //奖励的名称
                    .setAutoPlayMuted(false)
                    .setUserID(UserInfoManager.getInstance().getUserId(AppContextHolder.getContext()))//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(1)//视频的播放方向
                    .build();
            adNative.loadRewardVideoAd(kmAdSlot, new KMAdNative.RewardVideoAdListener() {
                @Override
                public void onError(AdError adError) {
                    // The SDK error becomes a QMAdError with code -1, carrying the SDK's message
                    // and flagged as a request failure.
                    onLoadError(new QMAdError(-1, adError.getMessage(), true));
                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoAdLoad(IKMZKRewardVideoAd kmRewardVideoAd) {
                    // Each load yields one ad, wrapped together with this adapter's slot.
                    onLoadSuccess(new KMBookRewardAd(slot, kmRewardVideoAd));
                }
            });
        } else {
            onLoadError(AdErrorCode.getQMAdError(100004));
        }

    }

    @Override
    public void initSDK(InitListener initListener) {
        // Starts the SDK synchronously on the calling thread; it returns at once if the SDK is
        // already started.
        KmSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public boolean isSDKInit() {
        return KmSdkInit.isInit();
    }
}
