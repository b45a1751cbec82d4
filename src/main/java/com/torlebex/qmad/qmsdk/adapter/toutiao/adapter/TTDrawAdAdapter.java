/*
 * Loads bytedance draw feed ads for a slot and hands them to the base adapter as INativeAd items.
 * initAdParameter builds mAdSlot, and requestAd then loads with it, so the first must run before
 * the second. SDK init and init-status checks are delegated to TTSdkInit with async init enabled.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao.adapter;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.INativeAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.toutiao.TTDrawAd;
import com.torlebex.qmad.qmsdk.adapter.toutiao.TTSdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;

public class TTDrawAdAdapter extends BaseAdAdapter<INativeAd> {

    public AdSlot mAdSlot;

    public TTDrawAdAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void initAdParameter() {


        // Image size is fixed at 640x280, and the ad count comes from the slot.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(slot.getTagId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 280)
                .setAdCount(slot.getAdRequestCount());
        // The merged-request fields are set only when both are present. For example, a prime rit
        // with merge id 0 gives a plain request.
        if (!TextUtils.isEmpty(slot.getPrimeRit()) && slot.getMergeAdId() > 0) {
            builder.setPrimeRit(slot.getPrimeRit())
                    .setAdloadSeq(slot.getMergeAdId());
        }
        mAdSlot = builder.build();
    }

    @Override
    public void requestAd() {
        TTAdSdk.getAdManager().createAdNative(AppContextHolder.getContext())
                .loadDrawFeedAd(mAdSlot, new TTAdNative.DrawFeedAdListener() {
                    @Override
                    public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                        // A null or empty result is reported as error 120000, so the base adapter
                        // never receives an empty list.
                        if (list == null || list.isEmpty()) {
                            onLoadError(AdErrorCode.getQMAdError(120000));
                        } else {
                            // Each SDK ad is wrapped in a TTDrawAd sharing this slot, keeping the
                            // SDK's order.
                            List<INativeAd> iNativeAds = new ArrayList<>(list.size());
                            for (TTDrawFeedAd ttDrawFeedAd : list) {
                                iNativeAds.add(new TTDrawAd(slot, ttDrawFeedAd));
                            }
                            onLoadSuccess(iNativeAds);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Forwards the SDK's own error code and message.
                        onLoadError(new QMAdError(i, s, true));
                    }
                });
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void initSDK(InitListener initListener) {
        // true requests asynchronous SDK init.
        TTSdkInit.initSdk(slot, initListener, true);
    }

    @Override
    public boolean isSDKInit() {
        return TTSdkInit.isInit();
    }
}
