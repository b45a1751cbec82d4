/*
 * Bidding form of the rewarded-video adapter. Requests use the bid's tag id and ad markup, and
 * results arrive through the inherited listener. getBiddingToken builds a separate slot without
 * markup and fetches a token from the SDK.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao.adapter;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.torlebex.qmad.qmsdk.ad.BidAdapter;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.toutiao.TTSdkInit;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.AppContextHolder;

public class TTRewardBidAdapter extends TTRewardAdapter implements BidAdapter {

    public TTRewardBidAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void initSDK(InitListener initListener) {
        TTSdkInit.initSdk(slot, initListener, true);
    }

    @Override
    public void requestAd() {
        // Unlike the parent, this has no activity check and no user id, media extra, orientation
        // or merge fields.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getBid().getTagId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .withBid(slot.getBid().getAdm())
                .build();
        TTAdSdk.getAdManager().createAdNative(AppContextHolder.getContext()).loadRewardVideoAd(adSlot, this);
    }

    @Override
    public String getBiddingToken() {
        // Starts init with no listener and does not wait for it.
        if (!TTSdkInit.isInit()) {
            initSDK(null);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getBid().getTagId())
                .setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true).build();
        // Unlike the native bid adapter, exceptions from this call are not caught here.
        String token = TTAdSdk.getAdManager().getBiddingToken(adSlot, false, 7);
        return token;
    }
}
