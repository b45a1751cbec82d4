/*
 * Adapts the GDT rewarded video SDK, with the adapter itself acting as the RewardVideoADListener.
 * Each requestAd builds a new RewardVideoAD and a GDTRewardAd wrapper around it, then calls
 * loadAD. SDK callbacks are forwarded to that wrapper, while load success and failure go to
 * onLoadSuccess and onLoadError. The volatile isReward flag is shared across callbacks: it is
 * cleared on request and on show, set on video completion or reward, and handed to the click and
 * close callbacks as 1 or -1.
 */
package com.torlebex.qmad.qmsdk.adapter.gdt.adapter;

import android.app.Activity;

import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.IRewardAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.gdt.GDTRewardAd;
import com.torlebex.qmad.qmsdk.adapter.gdt.GDTSdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTRewardAdapter extends BaseAdAdapter<IRewardAd> implements RewardVideoADListener {
    public GDTRewardAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    /**
     * Becomes 1 when true and -1 when false in the values passed to onRewardClick and
     * onRewardedAdClosed.
     */
    public volatile boolean isReward = false;
    public RewardVideoAD rewardVideoAD;
    public GDTRewardAd gdtRewardAd;

    @Override
    public void initSDK(InitListener initListener) {
        GDTSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public boolean isSDKInit() {
        return GDTSdkInit.isInit();
    }

    @Override
    public void initAdParameter() {

    }

    @Override
    public void onADLoad() {
        // requestAd assigns gdtRewardAd before calling loadAD, so for a load it started this is
        // the wrapper of that same request.
        onLoadSuccess(gdtRewardAd);
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {
        // Cleared on every show so a reward earned in an earlier showing does not carry over to
        // this one.
        isReward = false;
        if (null != gdtRewardAd) {
            gdtRewardAd.onRewardedAdShow();
        }
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onADClick() {
        if (null != gdtRewardAd) {
            gdtRewardAd.onRewardClick(isReward ? 1 : -1);
        }
    }

    @Override
    public void onADClose() {
        if (null != gdtRewardAd) {
            gdtRewardAd.onRewardedAdClosed(isReward ? 1 : -1);
        }
    }

    @Override
    public void onError(AdError adError) {
        // Only codes 5002 and 5003, and only once a wrapper exists, are sent to the wrapper as a
        // video error; any other error fails the load.
        if (null != gdtRewardAd && (adError.getErrorCode() == 5002 || 5003 == adError.getErrorCode())) {
            gdtRewardAd.onVideoError(AdErrorCode.getQMAdError(110002).setRequestFail(true));
        } else {
            onLoadError(new QMAdError(adError.getErrorCode(), adError.getErrorMsg(), true));
        }
    }

    @Override
    public void onVideoComplete() {
        isReward = true;
        if (null != gdtRewardAd) {
            gdtRewardAd.onVideoComplete();
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Set before forwarding, so a close that follows reports 1 to the wrapper.
        isReward = true;
        if (null != gdtRewardAd) {
            gdtRewardAd.onReward(1, null);
        }

    }

    @Override
    public void requestAd() {
        isReward = false;
        Activity mContext = getActivity();
        if (null != mContext) {
            rewardVideoAD = new RewardVideoAD(mContext, slot.getTagId(), this);
            // The wrapper must exist before loadAD so that onADLoad and the later callbacks have
            // something to forward to.
            gdtRewardAd = new GDTRewardAd(rewardVideoAD, slot);
            rewardVideoAD.loadAD();
        } else {
            onLoadError(AdErrorCode.getQMAdError(100004));
        }
    }

}
