/*
 * Loads a KsAdSDK splash screen ad through the shared BaseAdAdapter flow. initAdParameter builds
 * the scene from the slot's tag id. requestAd passes that scene to loadSplashScreenAd with an
 * inline listener that turns SDK errors into onLoadError and a loaded ad into a KSSplashAd for
 * onLoadSuccess. initAdParameter has to run first because requestAd reads the scene field. destroy
 * also clears the splashAd field.
 */
package com.torlebex.qmad.qmsdk.adapter.ks.adapter;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.BaseSplashAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.ks.KSSdkInit;
import com.torlebex.qmad.qmsdk.adapter.ks.KSSplashAd;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

public class KSSplashAdapter extends BaseAdAdapter<BaseSplashAd> {

    public KSSplashAdapter(QMAdBaseSlot adBaseSlot) {
        super(adBaseSlot);
    }

    public KsScene scene;

    /**
     * Volatile so that clearing it in destroy is seen by other threads.
     */
    public volatile KsSplashScreenAd splashAd;

    @Override
    public void destroy() {
        super.destroy();
        splashAd = null;
    }

    @Override
    public void initAdParameter() {
        long tagId;
        try {
            tagId = Long.parseLong(slot.getTagId());
        } catch (Exception e) {
            // Falls back to KSSdkInit.KS_DEFAULT_APPID parsed as a long. If that constant is not
            // numeric either, the NumberFormatException escapes this method.
            tagId = Long.parseLong(KSSdkInit.KS_DEFAULT_APPID);
        }
        scene = new KsScene.Builder(tagId)
                .build();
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
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onError(int code, String msg) {
                onLoadError(new QMAdError(code, msg, true));
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd splashScreenAd) {
                // Unlike the native and reward adapters, the ad is not null-checked here;
                // KSSplashAd receives it as delivered, and success is reported.
                onLoadSuccess(new KSSplashAd(slot, splashScreenAd));
            }
        });
    }


}
