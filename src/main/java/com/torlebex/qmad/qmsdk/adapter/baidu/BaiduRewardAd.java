/*
 * Wraps a Baidu rewarded video ad as a host rewarded ad and shows it with the skip confirmation
 * dialog and the reward countdown turned on.
 */
package com.torlebex.qmad.qmsdk.adapter.baidu;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.SourceType;

public class BaiduRewardAd extends QMRewardAd {
    public QMAdBaseSlot slot;

    public BaiduRewardAd(RewardVideoAd mad, QMAdBaseSlot slot) {
        this.mRewardVideoAd = mad;
        this.slot = slot;
    }

    public RewardVideoAd mRewardVideoAd;

    @Override
    public void showRewardAd(Activity activity, QMRewardedAdListener rewardAdListener) {
        // The listener is stored through the base before showing, so the host show event raised
        // next reaches it.
        super.showRewardAd(activity, rewardAdListener);
        // No readiness check is made here; only a null ad produces the video error with code
        // 110000.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.setShowDialogOnSkip(true);
            mRewardVideoAd.setUseRewardCountdown(true);
            mRewardVideoAd.show();
            show();
        } else if (rewardAdListener != null) {
            rewardAdListener.onVideoError(AdErrorCode.getQMAdError(110000));
        }

    }

    @Override
    public SourceType getPlatform() {
        return SourceType.BD;
    }

    @Override
    public String getECPMLevel() {
        return mRewardVideoAd.getECPMLevel();
    }

    @Override
    public Object getOriginAd() {
        return this.mRewardVideoAd;
    }

}
