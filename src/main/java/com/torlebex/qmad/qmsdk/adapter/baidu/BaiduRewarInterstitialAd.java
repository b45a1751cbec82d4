/*
 * Wraps a Baidu express interstitial ad as a host rewarded ad, so it is shown, priced and
 * destroyed through the QMRewardAd contract.
 */
package com.torlebex.qmad.qmsdk.adapter.baidu;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.SourceType;

public class BaiduRewarInterstitialAd extends QMRewardAd {
    public QMAdBaseSlot slot;

    public BaiduRewarInterstitialAd(ExpressInterstitialAd expressInterstitialAd, QMAdBaseSlot slot) {
        this.expressInterstitialAd = expressInterstitialAd;
        this.slot = slot;
    }

    public ExpressInterstitialAd expressInterstitialAd;

    @Override
    public void showRewardAd(Activity activity, QMRewardedAdListener rewardAdListener) {
        // The listener is stored through the base first, so the show event fired below reaches it.
        super.showRewardAd(activity, rewardAdListener);
        // Shows only when the interstitial exists and reports ready; otherwise the new listener
        // gets a video error with code 110000 and no show event.
        if (expressInterstitialAd != null && expressInterstitialAd.isReady()) {
            expressInterstitialAd.show(activity);
            show();
        } else if (rewardAdListener != null) {
            rewardAdListener.onVideoError(AdErrorCode.getQMAdError(110000));
        }
    }

    @Override
    public int getECPM() {
        // A missing, empty or non-numeric ECPM level falls back to the base value -1; a level of
        // "35" returns 35.
        if (expressInterstitialAd != null && !TextUtils.isEmpty(expressInterstitialAd.getECPMLevel())) {
            try {
                return Integer.parseInt(expressInterstitialAd.getECPMLevel());
            } catch (Exception e) {
                return super.getECPM();
            }
        }
        return super.getECPM();
    }

    @Override
    public Object getOriginAd() {
        return expressInterstitialAd;
    }


    @Override
    public void destroy() {
        super.destroy();
        // The base destroy does nothing, so this call is what releases the Baidu ad.
        if (expressInterstitialAd != null) {
            expressInterstitialAd.destroy();
        }
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.BD;
    }
}
