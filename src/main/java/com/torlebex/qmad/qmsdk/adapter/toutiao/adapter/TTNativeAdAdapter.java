/*
 * Loads bytedance feed ads for a slot and hands them to the base adapter as INativeAd items. The
 * adapter is itself the FeedAdListener, so results come back to onError or onFeedAdLoad.
 * initAdParameter builds mAdSlot, and requestAd loads with it. TTNativeBidAdapter reuses the
 * listener methods.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao.adapter;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.INativeAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.toutiao.TTNativeAd;
import com.torlebex.qmad.qmsdk.adapter.toutiao.TTSdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;

public class TTNativeAdAdapter extends BaseAdAdapter<INativeAd> implements TTAdNative.FeedAdListener {
    public AdSlot mAdSlot;

    public TTNativeAdAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    /**
     * Forwards the SDK's code and message unchanged.
     */
    @Override
    public void onError(int code, String message) {
        onLoadError(new QMAdError(code, message, true));
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        // A null or empty list becomes error 120000 instead of an empty success.
        if (list == null || list.isEmpty()) {
            onLoadError(AdErrorCode.getQMAdError(120000));
            return;
        }
        List<INativeAd> iNativeAds = new ArrayList<>(list.size());
        for (TTFeedAd feedAd : list) {
            // Each feed ad is wrapped in a TTNativeAd that shares this slot.
            iNativeAds.add(new TTNativeAd(slot, feedAd));
        }

        onLoadSuccess(iNativeAds);
    }

    @Override
    public void initAdParameter() {

        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(slot.getTagId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 280)
                .setAdCount(slot.getAdRequestCount());
        // Prime rit and load sequence are added only when the prime rit is non-empty and the merge
        // id is positive.
        if (!TextUtils.isEmpty(slot.getPrimeRit()) && slot.getMergeAdId() > 0) {
            builder.setPrimeRit(slot.getPrimeRit())
                    .setAdloadSeq(slot.getMergeAdId());
        }
        mAdSlot = builder.build();
    }

    @Override
    public void requestAd() {
        // Uses whatever mAdSlot holds, so initAdParameter must have run first.
        TTAdSdk.getAdManager().createAdNative(AppContextHolder.getContext()).loadFeedAd(mAdSlot, this);

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void initSDK(InitListener initListener) {
        TTSdkInit.initSdk(slot, initListener, true);
    }

    @Override
    public boolean isSDKInit() {
        return TTSdkInit.isInit();
    }
}
