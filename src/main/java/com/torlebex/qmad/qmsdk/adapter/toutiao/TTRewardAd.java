/*
 * Wraps one loaded bytedance rewarded video so the generic reward-ad base class can show it and
 * report its events. showRewardAd registers an interaction listener that forwards each SDK
 * callback to the base class's event methods, then shows the video and calls show(). For
 * cooperation mode "4" outside ADX it then reports a win at this ad's own eCPM. A volatile reward
 * status, shared by the callbacks, starts at -1 and is passed along with click, close and reward
 * events.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.SourceType;

/**
 * @Description 今日头条激励视频广告
 */

public class TTRewardAd extends QMRewardAd {
    public TTRewardVideoAd rewardVideoAD;
    public QMAdBaseSlot slot;
    /**
     * Stays -1 until the video completes or a reward arrives; the callbacks then set it to 1 or 2.
     * It is volatile so a value written in one callback is seen by later reads on any thread.
     */
    private volatile int rewardStatus = -1;

    public TTRewardAd(TTRewardVideoAd rewardVideoAD, QMAdBaseSlot slot) {
        this.rewardVideoAD = rewardVideoAD;
        this.slot = slot;
    }

    @Override
    public void destroy() {
        super.destroy();
        qmRewardedAdListener = null;
    }

    @Override
    public int getECPM() {
        // The "price" entry only yields a value when it is a boxed Integer. For example, Integer
        // 350 returns 350, while a Long 350L or the string "350" throws ClassCastException, which
        // is caught and falls through to the base value.
        if (rewardVideoAD.getMediaExtraInfo() != null) {
            Object o = rewardVideoAD.getMediaExtraInfo().get("price");
            if (o != null) {
                try {
                    return (int) o;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.getECPM();
    }

    @Override
    public void showRewardAd(Activity activity, QMRewardedAdListener listener) {
        super.showRewardAd(activity, listener);
        if (rewardVideoAD != null) {
            // The listener is registered before showRewardVideoAd so that callbacks fired during
            // the show reach this wrapper.
            rewardVideoAD.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    onRewardedAdShow();

                }

                @Override
                public void onAdVideoBarClick() {
                    onRewardClick(rewardStatus);
                }

                @Override
                public void onAdClose() {
                    onRewardedAdClosed(rewardStatus);
                }

                @Override
                public void onVideoComplete() {
                    // Only a still-unset status becomes 1. A status of 2 set earlier by
                    // onRewardArrived is kept, so the close event still reports 2.
                    if (rewardStatus == -1) {
                        rewardStatus = 1;
                    }
                    TTRewardAd.this.onVideoComplete();
                }

                @Override
                public void onVideoError() {
                    TTRewardAd.this.onVideoError(AdErrorCode.getQMAdError(110002));
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    // Type 0 maps to status 1 and type 2 to status 2; any other type leaves the
                    // status as it was and sends no onReward. isRewardValid is not consulted.
                    if (rewardType == 0) {
                        rewardStatus = 1;
                        onReward(rewardStatus, null);
                    } else if (rewardType == 2) {
                        rewardStatus = 2;
                        onReward(rewardStatus, null);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    TTRewardAd.this.onSkippedVideo();
                }
            });
            rewardVideoAD.showRewardVideoAd(activity);
            show();
            try {
                // Sends the win only for mode "4" on a non-ADX slot, passing getECPM() widened to
                // double. Any exception, including one from a null mode, is swallowed so showing
                // is unaffected.
                if ("4".equals(slot.getCooperationMode()) && !slot.isADX()) {
                    rewardVideoAD.win((double) getECPM());
                }
            } catch (Exception e) {
            }
        } else if (listener != null) {
            listener.onVideoError(AdErrorCode.getQMAdError(110000));
        }

    }

    @Override
    public Object getOriginAd() {
        return rewardVideoAD;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.CSJ;
    }
}
