/*
 * Base for rewarded ads that implements the ad contract and also acts as its own rewarded-ad
 * listener. Each callback is relayed to whichever QMRewardedAdListener is stored at that moment,
 * and is dropped when none is set. Subclasses call showRewardAd through super first, so the
 * listener passed in is stored before the platform ad starts firing events. The other ad queries
 * return neutral defaults (empty video address, null level and extra, price -1), which platform
 * subclasses override where they have real data.
 */
package com.torlebex.qmad.qmsdk.ad;

import android.app.Activity;

import com.torlebex.qmad.qmsdk.error.QMAdError;

import java.util.Map;

import unnamed.RewardStatus;

public abstract class QMRewardAd implements IRewardAd, QMRewardedAdListener {
    /**
     * Single shared target for every relayed callback. Both setRewardAdListener and showRewardAd
     * replace it, so the last call wins. Volatile makes a write visible to readers on other
     * threads.
     */
    public volatile QMRewardedAdListener qmRewardedAdListener;

    @Override
    public void setRewardAdListener(QMRewardedAdListener rewardedAdListener) {
        this.qmRewardedAdListener = rewardedAdListener;
    }

    @Override
    public void show() {
        if (qmRewardedAdListener != null) {
            qmRewardedAdListener.show();
        }
    }

    @Override
    public void showRewardAd(Activity activity, QMRewardedAdListener rewardAdListener) {
        qmRewardedAdListener = rewardAdListener;
    }

    @Override
    public void onRewardedAdShow() {
        if (qmRewardedAdListener != null) {
            qmRewardedAdListener.onRewardedAdShow();
        }
    }


    @Override
    public void onRewardedAdClosed(@RewardStatus int status) {
        if (qmRewardedAdListener != null) {
            qmRewardedAdListener.onRewardedAdClosed(status);
        }

    }

    @Override
    public void onReward(@RewardStatus int status, Map<String, String> info) {
        if (qmRewardedAdListener != null) {
            qmRewardedAdListener.onReward(status, info);
        }
    }

    @Override
    public void onVideoComplete() {
        if (qmRewardedAdListener != null) {
            qmRewardedAdListener.onVideoComplete();
        }
    }

    @Override
    public void onVideoError(QMAdError error) {
        if (qmRewardedAdListener != null) {
            qmRewardedAdListener.onVideoError(error);
        }

    }

    @Override
    public void onSkippedVideo() {
        if (qmRewardedAdListener != null) {
            qmRewardedAdListener.onSkippedVideo();
        }
    }

    @Override
    public void onRewardClick(@RewardStatus int status, String... extra) {
        if (qmRewardedAdListener != null) {
            qmRewardedAdListener.onRewardClick(status, extra);
        }
    }

    @Override
    public String getVideoUrl() {
        return "";
    }

    @Override
    public String getECPMLevel() {
        return null;
    }

    @Override
    public int getECPM() {
        return -1;
    }

    @Override
    public void destroy() {
        // no-op
    }

    @Override
    public Object getExtra() {
        return null;
    }


}
