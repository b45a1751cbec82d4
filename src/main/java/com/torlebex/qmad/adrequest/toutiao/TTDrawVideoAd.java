/*
 * Requests draw-feed video ads through the ad SDK and passes each returned ad on, wrapped, to the
 * caller's ad callback. initAdParameter must run before loadAd, because it fills the slot builder
 * from the config and creates the native loader and the listener that loadAd hands to the SDK.
 * Each SDK answer is reported to loadCallback before loadCallback is asked whether the timeout has
 * passed, so a late answer is still counted but is never delivered to adCallback.
 */
package com.torlebex.qmad.adrequest.toutiao;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfigManager;
import unnamed.AdError2;
import unnamed.AppContext;
import unnamed.CsjAdWrapper;

public class TTDrawVideoAd extends TTAd {
    public TTAdNative adNative;
    public TTAdNative.DrawFeedAdListener drawAdListener;

    @Override
    public void initAdParameter() {
        super.initAdParameter();
        // The configured request count goes to setAdCount, so one request can return several ads,
        // and each of them is wrapped below.
        int adCount = adConfig.getAd_request_count();
        adSlotBuilder = new AdSlot.Builder()
                .setCodeId(adConfig.getPlacementId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(adCount);
        adNative = getAdManager().createAdNative(AppContext.getContext());
        drawAdListener = new DrawAdLoadListener();
    }

    public TTDrawVideoAd(@NonNull Activity activity, @NonNull ViewGroup rl, @NonNull AdDataConfig config) {
        super(activity, rl, config);
    }

    @Override
    public void destoryAd() {
    }

    @Override
    public void loadAd() {
        super.loadAd();
        startTimeoutCheck();
        // The timeout check starts before the request, so the whole SDK round trip counts toward
        // it.
        adNative.loadDrawFeedAd(adSlot, drawAdListener);
        if (loadCallback != null) {
            loadCallback.setCsj(AdConfigManager.getInstance().getConfig().getCsj());
        }
    }


    public class DrawAdLoadListener implements TTAdNative.DrawFeedAdListener {

        @Override
        public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
            LogCat.d("onFeedAdLoad >>> %d", ads.size());
            if (loadCallback != null) {
                // Success is reported ahead of the timeout test, so the load callback learns of
                // the result even when it comes too late to be used.
                loadCallback.onLoadSuccess();
            }
            if (loadCallback == null || loadCallback.isTimeout()) {
                LogCat.d("compareAd===> onFeedAdLoad >>> %s", "time out ");
                return;
            }
            // Only an in-time batch is kept. An empty list is stored as well, but it reaches
            // neither onAdLoaded nor onAdError.
            adList = ads;
            if (AppContext.debug && !ads.isEmpty()) {
                LogCat.d("compareAd===> tt ad , title= %1s , desc= %2s  , ecpm= %3s", ads.get(0).getTitle(), ads.get(0).getDescription(), ads.get(0).getMediaExtraInfo().get("price"));
            }
            if (adCallback != null && !ads.isEmpty()) {
                // The 2 is only an initial capacity. A batch of three ads still gives three
                // wrappers.
                List wrapperList = new ArrayList<>(2);
                for (TTDrawFeedAd d : ads) {
                    wrapperList.add(new AdResponseWrapper(
                            TTDrawVideoAd.this, adConfig, new CsjAdWrapper(d, adConfig)));
                }
                adCallback.onAdLoaded(wrapperList);
            }
        }

        @Override
        public void onError(int code, String msg) {
            LogCat.d("compareAd===> onError >>> %s", msg);
            if (loadCallback != null) {
                loadCallback.onError();
            }
            if (loadCallback == null || loadCallback.isTimeout()) {
                LogCat.d("compareAd===> onError >>> %s", "time out ");
                return;
            }
            // An in-time error drops any batch kept from an earlier load.
            adList = null;
            if (adCallback != null) {
                adCallback.onAdError(adConfig.getAdvertiser(), new AdError2(code, msg));
            }
        }
    }
}
