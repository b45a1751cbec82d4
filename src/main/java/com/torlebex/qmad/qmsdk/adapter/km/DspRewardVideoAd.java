/*
 * Adapts a DSP reward video ad to the QMRewardAd base. The constructor registers this object as
 * the ad's interaction listener, so each SDK callback lands here and is passed on to the matching
 * base-class notification. Reward, video error and play-complete callbacks set isReward, and click
 * and close later report 1 when it is set and -1 otherwise. Showing goes through the base class
 * first, then asks the wrapped ad to display.
 */
package com.torlebex.qmad.qmsdk.adapter.km;

import android.app.Activity;

import com.dalsavel.mobad.ads.IDspRewardVideoAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.error.QMAdError;

import unnamed.SourceType;

public class DspRewardVideoAd extends QMRewardAd implements IDspRewardVideoAd.RewardAdInteractionListener {

    private IDspRewardVideoAd mRewardVideoAd;

    private Activity mActivity;


    /**
     * Starts false and is never cleared, so once any setting callback fires, every later click or
     * close reports 1.
     */
    private boolean isReward;


    public DspRewardVideoAd(Activity activity, IDspRewardVideoAd dspRewardVideoAd) {
        this.mRewardVideoAd = dspRewardVideoAd;
        mActivity = activity;
        this.mRewardVideoAd.setRewardAdInteractionListener(this);
    }

    @Override
    public String getVideoUrl() {
        if(mRewardVideoAd!=null) {
            return mRewardVideoAd.getVideoUrl();
        }
        // An empty string, not null, is returned when no ad is wrapped.
        return "";
    }

    @Override
    public void onReward(boolean isComplete, int rewardType, String rewardName) {
        isReward = true;
        // The SDK's completion flag, reward type and name are dropped; the base class always
        // receives 1 and null.
        onReward(1, null);
    }

    @Override
    public void onADClick() {
        onRewardClick(isReward ? 1 : -1);
    }

    @Override
    public void onADExpose() {
        onRewardedAdShow();
    }

    @Override
    public void onAdClose() {
        onRewardedAdClosed(isReward ? 1 : -1);
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onVideoError(int code, String errorMsg) {
        isReward = true;
        onVideoError(new QMAdError(code, errorMsg));
    }


    @Override
    public void onVideoPlayComplete() {
        isReward = true;
        onVideoComplete();
    }

    @Override
    public void showRewardAd(Activity activity, QMRewardedAdListener qmRewardedAdListener) {
        super.showRewardAd(activity, qmRewardedAdListener);
        mRewardVideoAd.showAD(mActivity);
    }

    @Override
    public void onSkippedVideo() {
        super.onSkippedVideo();
    }

    @Override
    public int getECPM() {
        return mRewardVideoAd.getECPM();
    }

    @Override
    public Object getOriginAd() {
        return mRewardVideoAd;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.QM;
    }
}
