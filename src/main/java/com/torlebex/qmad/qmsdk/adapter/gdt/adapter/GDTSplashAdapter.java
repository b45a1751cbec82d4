/*
 * Adapts the GDT splash SDK. requestAd builds a SplashAD on the activity from AppContextHolder,
 * wraps it in a GDTSplashAd and calls fetchAdOnly, so the ad is fetched but not shown here. The
 * listener forwards dismiss, click and exposure to the wrapper and reports load success or failure
 * to the base adapter. Both fields are volatile and are read inside the SDK callbacks.
 */
package com.torlebex.qmad.qmsdk.adapter.gdt.adapter;

import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.BaseSplashAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.gdt.GDTSdkInit;
import com.torlebex.qmad.qmsdk.adapter.gdt.GDTSplashAd;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import unnamed.AppContextHolder;

public class GDTSplashAdapter extends BaseAdAdapter<BaseSplashAd> {
    public volatile SplashAD splashAd;
    public volatile GDTSplashAd gdtSplashAd;

    public GDTSplashAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only splashAd is cleared here; gdtSplashAd keeps its reference.
        splashAd = null;
    }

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
    public void requestAd() {
        splashAd = new SplashAD(AppContextHolder.getActivity(), slot.getTagId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (null != gdtSplashAd) {
                    gdtSplashAd.onAdDismiss();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                onLoadError(new QMAdError(adError.getErrorCode(), adError.getErrorMsg(), true));
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                if (null != gdtSplashAd) {
                    gdtSplashAd.onAdClicked(null);
                }
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {
                if (null != gdtSplashAd) {
                    gdtSplashAd.onAdExpose(null);
                }
            }

            @Override
            public void onADLoaded(long l) {
                // gdtSplashAd was assigned before fetchAdOnly, so it is the wrapper for this
                // request.
                onLoadSuccess(gdtSplashAd);
            }
        }, 3000);
        // Assigned after the constructor because it wraps that SplashAD instance, but before
        // fetchAdOnly so callbacks from the fetch find it set.
        gdtSplashAd = new GDTSplashAd(slot, splashAd);
        splashAd.fetchAdOnly();
    }
}
