/*
 * Bidding form of the feed adapter. Slots are built from the bid's tag id and ad markup via
 * withBid, and without the ad count or merge fields of the parent. getBiddingToken makes sure init
 * has started, builds the slot, and asks the SDK for a token. Load results still arrive through
 * the inherited listener methods.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao.adapter;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.torlebex.qmad.qmsdk.ad.BidAdapter;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.toutiao.TTSdkInit;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.AppContextHolder;

public class TTNativeBidAdapter extends TTNativeAdAdapter implements BidAdapter {
    public TTNativeBidAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void initSDK(InitListener initListener) {
        TTSdkInit.initSdk(slot, initListener, true);
    }

    @Override
    public void initAdParameter() {
        // Builds only once; a slot already present is kept even if the bid has changed.
        if(mAdSlot == null){
            mAdSlot = new AdSlot.Builder()
                    .setCodeId(slot.getBid().getTagId())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 280)
                    .withBid(slot.getBid().getAdm())
                    .build();
        }

    }

    @Override
    public void requestAd() {
        // Rebuilt on every request so the load uses the bid currently on the slot, not one cached
        // by initAdParameter.
        mAdSlot = new AdSlot.Builder()
                .setCodeId(slot.getBid().getTagId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 280)
                .withBid(slot.getBid().getAdm())
                .build();
        TTAdSdk.getAdManager().createAdNative(AppContextHolder.getContext()).loadFeedAd(mAdSlot, this);
    }

    @Override
    public String getBiddingToken() {
        // Starts init with no listener and does not wait for it to finish.
        if (!isSDKInit()) {
            initSDK(null);
        }
        initAdParameter();
        return getToken();
    }

    public String getToken() {
        String token = "";
        try {
            // Any exception yields an empty token instead of propagating.
            token = TTAdSdk.getAdManager().getBiddingToken(mAdSlot, false, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }
}
