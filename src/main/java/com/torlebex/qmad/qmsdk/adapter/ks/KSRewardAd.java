/*
 * Wraps a KsRewardVideoAd from the kwad SDK as a QMRewardAd. showRewardAd installs an interaction
 * listener that turns SDK events into the base class's show, reward, click, skip, error and close
 * hooks. It then asks the SDK to play the video and calls show(). The isReward flag records
 * whether the reward was earned, and the close and click events pass that on as 1 or -1.
 */
package com.torlebex.qmad.qmsdk.adapter.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.SourceType;

/**
 * 快手-激励视频
 */
public class KSRewardAd extends QMRewardAd {
    public QMAdBaseSlot slot;

    public KsRewardVideoAd ksRewardVideoAd;

    /**
     * Becomes true once the SDK verifies the reward or the video plays to its end, and it is never
     * reset.
     */
    private volatile boolean isReward = false;

    public KSRewardAd(KsRewardVideoAd ksRewardVideoAd, QMAdBaseSlot slot) {
        this.ksRewardVideoAd = ksRewardVideoAd;
        this.slot = slot;
    }

    @Override
    public void destroy() {
        super.destroy();
        this.qmRewardedAdListener = null;
        // After destroy, showRewardAd takes the error branch because the SDK ad is null.
        this.ksRewardVideoAd = null;
    }

    @Override
    public int getECPM() {
        return this.ksRewardVideoAd.getECPM();
    }

    @Override
    public Object getOriginAd() {
        return this.ksRewardVideoAd;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.KS;
    }

    @Override
    public void showRewardAd(Activity activity, QMRewardedAdListener qmRewardedAdListener) {
        super.showRewardAd(activity, qmRewardedAdListener);

        if (ksRewardVideoAd != null) {
            ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onExtraRewardVerify(int rewardType) {
                }

                @Override
                public void onPageDismiss() {
                    // 1 means the user earned the reward before closing, and -1 means the page was
                    // closed early.
                    onRewardedAdClosed(isReward ? 1 : -1);
                }

                @Override
                public void onRewardVerify() {
                    isReward = true;
                    onReward(1, null);
                }

                @Override
                public void onVideoPlayEnd() {
                    // Reaching the end of the video counts as earning the reward even if
                    // onRewardVerify has not fired.
                    isReward = true;
                    onVideoComplete();
                }

                @Override
                public void onVideoPlayError(int what, int extra) {
                    onVideoError(new QMAdError(what, ""));
                }

                @Override
                public void onVideoPlayStart() {
                    onRewardedAdShow();
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                    onSkippedVideo();
                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                }

                @Override
                public void onAdClicked() {
                    onRewardClick(isReward ? 1 : -1);
                }
            });
            // The listener has to be installed before this call so that no early SDK event is
            // lost; the play configuration is passed as null.
            ksRewardVideoAd.showRewardVideoAd(activity, null);

            show();
        } else {
            if (qmRewardedAdListener != null) {
                // With no SDK ad, error 110000 goes straight to the caller's listener.
                qmRewardedAdListener.onVideoError(AdErrorCode.getQMAdError(110000));
            }
        }
    }
}
