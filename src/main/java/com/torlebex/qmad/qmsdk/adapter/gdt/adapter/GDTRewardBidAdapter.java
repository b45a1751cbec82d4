/*
 * Bidding variant of the GDT reward adapter. It returns the GDT buyer id as the bidding token,
 * starting SDK initialisation first when it is not done. It loads the won bid by building
 * RewardVideoAD from the bid's tag id and adm. All callbacks and the isReward handling come from
 * GDTRewardAdapter, because this instance is passed as the listener.
 */
package com.torlebex.qmad.qmsdk.adapter.gdt.adapter;

import android.app.Activity;

import com.torlebex.qmad.qmsdk.ad.BidAdapter;
import com.torlebex.qmad.qmsdk.adapter.gdt.GDTRewardAd;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.HashMap;

public class GDTRewardBidAdapter extends GDTRewardAdapter implements BidAdapter {
    public GDTRewardBidAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public String getBiddingToken() {
        if (!isSDKInit()) {
            initSDK(null);
        }
        return GDTAdSdk.getGDTAdManger().getBuyerId(new HashMap<>());
    }

    @Override
    public void requestAd() {
        isReward = false;
        Activity mContext = getActivity();
        if (null != mContext) {
            // The extra constructor arguments carry the bid's adm, tying the load to the winning
            // bid.
            rewardVideoAD = new RewardVideoAD(mContext, slot.getBid().getTagId(), this, true, slot.getBid().getAdm());
            gdtRewardAd = new GDTRewardAd(rewardVideoAD, slot);
            rewardVideoAD.loadAD();
        } else {
            onLoadError(AdErrorCode.getQMAdError(100004));
        }
    }

}
