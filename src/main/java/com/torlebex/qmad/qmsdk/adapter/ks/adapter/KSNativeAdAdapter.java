/*
 * Adapts the KsAdSDK native-ad loader to the shared BaseAdAdapter flow. initAdParameter builds a
 * KsScene from the slot's tag id and requested ad count, and initSDK and isSDKInit delegate to
 * KSSdkInit. requestAd loads native ads for that scene, wraps each KsNativeAd as a KSNativeAd, and
 * passes the list to onLoadSuccess, or reports onLoadError. requestAd reads the scene field, so
 * initAdParameter must run first.
 */
package com.torlebex.qmad.qmsdk.adapter.ks.adapter;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.INativeAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.ks.KSNativeAd;
import com.torlebex.qmad.qmsdk.adapter.ks.KSSdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import java.util.ArrayList;
import java.util.List;

public class KSNativeAdAdapter extends BaseAdAdapter<INativeAd> {

    /**
     * Public so KSNativeBidAdapter can build and reuse the same scene across token fetching and
     * loading.
     */
    public KsScene scene;

    @Override
    public void initAdParameter() {
        long tagId = 0L;
        try {
            tagId = Long.parseLong(slot.getTagId());
        } catch (Exception e) {
            // an unparsable tag id falls back to 0
        }
        scene = new KsScene.Builder(tagId)
                .build();
        // Asks the SDK to return up to the slot's requested number of ads in one load.
        scene.setAdNum(slot.getAdRequestCount());
    }

    public KSNativeAdAdapter(QMAdBaseSlot adBaseSlot) {
        super(adBaseSlot);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void initSDK(@Nullable InitListener initListener) {
        KSSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public boolean isSDKInit() {
        return KSSdkInit.isInit();
    }

    @Override
    public void requestAd() {
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {

            @Override
            public void onError(int i, String s) {
                // The SDK's error code and message are passed through unchanged.
                onLoadError(new QMAdError(i, s, true));
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                // A null list and an empty list both count as a failed load with the fixed code
                // 120000, so onLoadSuccess never receives an empty list.
                if (list == null || list.isEmpty()) {
                    onLoadError(AdErrorCode.getQMAdError(120000));
                } else {
                    List<INativeAd> nativeAdList = new ArrayList<>();
                    for (KsNativeAd ksNativeAd : list) {
                        nativeAdList.add(new KSNativeAd(slot, ksNativeAd));
                    }
                    onLoadSuccess(nativeAdList);
                }
            }
        });
    }


}
