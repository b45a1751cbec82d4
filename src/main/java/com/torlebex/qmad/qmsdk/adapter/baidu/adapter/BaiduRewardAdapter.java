/*
 * Loads Baidu reward videos, acting as the SDK's RewardVideoAdListener and turning each callback
 * into a BaiduRewardAd event. A load succeeds only when the video material has downloaded, not on
 * onAdLoaded. isReward is set by playback completion or by the verification result, and click and
 * close events pass it on as 1 or -1. isVideoLoaded decides whether a download failure counts as a
 * load error or as a playback error.
 */
package com.torlebex.qmad.qmsdk.adapter.baidu.adapter;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.IRewardAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.baidu.BDSdkInit;
import com.torlebex.qmad.qmsdk.adapter.baidu.BaiduRewardAd;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

/**
 * @Desc 百度激励视频广告.
 */

public class BaiduRewardAdapter extends BaseAdAdapter<IRewardAd> implements RewardVideoAd.RewardVideoAdListener {
    /**
     * Public so the bidding subclass can set it. It is replaced on every request.
     */
    public BaiduRewardAd baiduRewardAd;  // 百度

    //是否激励
    private volatile boolean isReward = false;

    //视频素材是否已加载完成
    private volatile boolean isVideoLoaded = false;

    public BaiduRewardAdapter(QMAdBaseSlot adBaseSlot) {
        super(adBaseSlot);
    }


    /**
     * 加载广告
     */
    @Override
    public void requestAd() {
        Activity activity = getActivity();

        if (null != activity) {
            // A new SDK ad is made for each request, with this adapter as its listener.
            RewardVideoAd mRewardVideoAd = new RewardVideoAd(activity, slot.getTagId(), this);
            baiduRewardAd = new BaiduRewardAd(mRewardVideoAd, slot);
            mRewardVideoAd.setDownloadAppConfirmPolicy(1);
            mRewardVideoAd.load();
        } else {
            onLoadError(AdErrorCode.getQMAdError(100004));
        }

    }

    @Override
    public void initAdParameter() {

    }

    @Override
    public void initSDK(InitListener initListener) {
        BDSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public boolean isSDKInit() {
        return BDSdkInit.isInit();
    }


    /**
     * Nothing is reported here, because success waits for the video download.
     */
    @Override
    public void onAdLoaded() {

    }


    /**
     * 视频素材加载完成，表示已经ready，可以播放
     */
    @Override
    public void onVideoDownloadSuccess() {
        // The flag is set before success is reported, so any later download failure is treated as
        // a playback error.
        isVideoLoaded = true;
        onLoadSuccess(baiduRewardAd);
    }

    /**
     * 视频播放完成时调用
     */
    @Override
    public void playCompletion() {
        // Completion marks the reward before verification. A later onRewardVerify(false) clears
        // it.
        isReward = true;
        if (null != baiduRewardAd) {
            baiduRewardAd.onVideoComplete();
        }
    }

    @Override
    public void onVideoDownloadFailed() {
        // Before the material is ready, failure is load error 110001. After that, the same code
        // goes to the ad as a video error.
        if (!isVideoLoaded) {
            onLoadError(AdErrorCode.getQMAdError(110001));
            return;
        }
        baiduRewardAd.onVideoError(AdErrorCode.getQMAdError(110001));
    }

    @Override
    public void onAdClick() {
        if (null != baiduRewardAd) {
            // A click passes 1 if a reward has been earned so far and -1 otherwise.
            baiduRewardAd.onRewardClick(isReward ? 1 : -1);
        }

    }

    @Override
    public void onAdShow() {
        if (null != baiduRewardAd) {
            baiduRewardAd.onRewardedAdShow();
        }
    }

    @Override
    public void onAdClose(float processInPage) {
        if (null != baiduRewardAd) {
            // Close reports the latest reward state. For example, completion followed by a failed
            // verification reports -1.
            baiduRewardAd.onRewardedAdClosed(isReward ? 1 : -1);
        }
    }

    @Override
    public void onAdFailed(String reason) {
        // The SDK's reason text is dropped; the error always carries code -1 and an empty message.
        onLoadError(new QMAdError(-1, "", true));
    }

    /**
     * 激励校验返回，需要在此回调中获取校验结果
     *
     * @param rewardVerified 是否通过激励校验
     */
    @Override
    public void onRewardVerify(boolean rewardVerified) {
        // The verification result overwrites the state set by completion, and onReward with amount
        // 1 fires only when verification passes.
        isReward = rewardVerified;

        if (null != baiduRewardAd) {
            if (isReward) {
                baiduRewardAd.onReward(1, null);
            }
        }
    }

    @Override
    public void onAdSkip(float processInPage) {
        if (null != baiduRewardAd) {
            // Skipping does not change isReward, so the close that follows reports whatever reward
            // state was reached before the skip.
            baiduRewardAd.onSkippedVideo();
        }
    }
}
