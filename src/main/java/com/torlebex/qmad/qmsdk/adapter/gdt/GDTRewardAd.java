/*
 * Wraps a loaded GDT RewardVideoAD as a QMRewardAd. ECPM values are read from the wrapped object.
 * showRewardAd either shows the video once or reports an error to the listener. When shown in
 * cooperation mode "4" outside ADX, it also reports a bidding win at the ad's own ECPM.
 */
package com.torlebex.qmad.qmsdk.adapter.gdt;

import android.app.Activity;

import com.torlebex.qmad.qmsdk.ad.QMRewardAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import unnamed.SourceType;

public class GDTRewardAd extends QMRewardAd {

    public RewardVideoAD rewardVideoAD;

    public QMAdBaseSlot slot;


    public GDTRewardAd(RewardVideoAD rewardVideoAD, QMAdBaseSlot adBaseSlot) {
        this.rewardVideoAD = rewardVideoAD;
        this.slot = adBaseSlot;
    }

    @Override
    public Object getOriginAd() {
        return rewardVideoAD;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.GDT;
    }

    @Override
    public int getECPM() {
        return rewardVideoAD.getECPM();
    }

    @Override
    public String getECPMLevel() {
        return rewardVideoAD.getECPMLevel();
    }

    @Override
    public void showRewardAd(Activity activity, QMRewardedAdListener listener) {
        // The base class receives the activity and listener before any show attempt, including the
        // error path.
        super.showRewardAd(activity,listener);
        // Shows only an ad that has not been shown yet and is still valid. A second call, or an
        // expired ad, goes to the error branch.
        if(rewardVideoAD != null && !rewardVideoAD.hasShown() && rewardVideoAD.isValid()){
            rewardVideoAD.showAD(activity);
            show();
            // The win notice is sent only for cooperation mode "4" on non-ADX slots, and it reuses
            // this ad's own ECPM as the price.
            if("4".equals(slot.getCooperationMode()) && !slot.isADX()){
                rewardVideoAD.sendWinNotification(rewardVideoAD.getECPM());
            }
        }else{
            if(listener != null) {
                // Failures use error code 110000 and are skipped when no listener was given.
                listener.onVideoError(AdErrorCode.getQMAdError(110000));
            }
        }
    }
}
