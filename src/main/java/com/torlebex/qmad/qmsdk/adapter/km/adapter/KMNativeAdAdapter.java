/*
 * Loads self-rendered feed ads for one slot and wraps each one in a KMNativeAd. requestAd builds a
 * KMAdSlot from the slot's tag id, unit id and size, plus the open book's id, and registers this
 * adapter as the FeedAdListener. Results therefore come back through onError or onFeedAdLoad,
 * which pass them to the base adapter's onLoadError or onLoadSuccess. Starting the SDK goes
 * through KmSdkInit's synchronous path.
 */
package com.torlebex.qmad.qmsdk.adapter.km.adapter;

import com.dalsavel.mobad.ads.AdError;
import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMFeedAd;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.INativeAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.km.KMNativeAd;
import com.torlebex.qmad.qmsdk.adapter.km.KmSdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.UriRouter;

public class KMNativeAdAdapter extends BaseAdAdapter<INativeAd> implements KMAdNative.FeedAdListener {

    public KMNativeAdAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void initAdParameter() {
    }

    @Override
    public void requestAd() {
        // book_id is added only while a book is open; otherwise the extra map is sent empty.
        HashMap<String, Object> map = new HashMap<>();
        if (UriRouter.getBookService().getOpeningBook() != null) {
            map.put("book_id", UriRouter.getBookService().getOpeningBook().getBookId());
        }
        KMAdSlot adSlot = new KMAdSlot.Builder().setCodeId(slot.getTagId())
                .setFetchDelay(3000)
                .setSupportDeepLink(true)
                .setAutoPlayMuted(true)
                .setAdPosition(slot.getAdUnitId())
                .setExtraParams(map)
                .setAutoPlayPolicy(2)
                .setImageAcceptedSize(slot.getWidth(), slot.getHeight())
                .build();
        // Because this adapter is the listener, the outcome arrives through onError or
        // onFeedAdLoad below.
        KMAdSdk.getAdManager().createAdNative(AppContextHolder.getContext()).loadSelfFeedAd(adSlot, this);
    }

    @Override
    public void initSDK(InitListener initListener) {
        // Starts the SDK synchronously on the calling thread; it returns at once if the SDK is
        // already started.
        KmSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public boolean isSDKInit() {
        return KmSdkInit.isInit();
    }

    @Override
    public void onError(AdError adError) {
        // Every SDK error becomes error 120000 flagged as a request failure; the SDK's own error
        // details are not passed on.
        onLoadError(AdErrorCode.getQMAdError(120000).setRequestFail(true));
    }

    @Override
    public void onFeedAdLoad(List<KMFeedAd> kmFeedAds) {
        // A null or empty result also gives 120000, but without the request-fail flag.
        if (kmFeedAds == null || kmFeedAds.isEmpty()){
            onLoadError(AdErrorCode.getQMAdError(120000));
            return;
        }
        List<INativeAd> list = new ArrayList<>();
        // All ads in the batch are wrapped in order and delivered together in a single
        // onLoadSuccess call.
        for (KMFeedAd kmFeedAd : kmFeedAds) {
            KMNativeAd nativeAd = new KMNativeAd(this.slot, kmFeedAd);
            list.add(nativeAd);
        }
        onLoadSuccess(list);
    }
}
