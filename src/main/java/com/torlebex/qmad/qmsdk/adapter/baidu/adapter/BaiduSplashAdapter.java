/*
 * Wraps the Baidu splash SDK behind the common BaseAdAdapter contract for splash slots. The init
 * calls go to BDSdkInit synchronously. initAdParameter builds the request extras that requestAd
 * later passes to the SDK. requestAd builds and loads a SplashAd on the UI thread and wraps it in
 * a BaiduSplashAd. Load results go to onLoadSuccess or onLoadError. Later display events are
 * forwarded to that wrapper.
 */
package com.torlebex.qmad.qmsdk.adapter.baidu.adapter;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.BaseSplashAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.adapter.baidu.BDSdkInit;
import com.torlebex.qmad.qmsdk.adapter.baidu.BaiduSplashAd;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.ThreadHelper;

import unnamed.ConfigManager;
import unnamed.AppContextHolder;

public class BaiduSplashAdapter extends BaseAdAdapter<BaseSplashAd> {

    /**
     * Volatile because requestAd may write these fields on the UI thread while other threads read
     * them, for example in destroy.
     */
    public volatile SplashAd splashAd;

    public volatile BaiduSplashAd baiduSplashAd;

    public volatile RequestParameters parameters;

    public static final String KEY_USE_DIALOG_FRAME = "use_dialog_frame";
    public static final String KEY_LIMIT_REGION_CLICK = "limitRegionClick";

    @Override
    public void initSDK(InitListener adListener){
        // Runs initialization on the calling thread, so the listener is notified before this
        // returns whenever BDSdkInit completes inline.
        BDSdkInit.syncInitSdk(slot,adListener);
    }

    @Override
    public boolean isSDKInit(){
        return  BDSdkInit.isInit();
    }

    public BaiduSplashAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void initAdParameter(){
        // Only the exact config value "1" enables region-limited clicks. Any other value,
        // including null, sends "false".
        boolean regionClick = "1".equals(ConfigManager.getInstance().getLimitRegionClick(AppContextHolder.getContext()));
        // requestAd passes whatever parameters holds at that moment, so this must run first for
        // both extras to reach the SDK.
        parameters = new RequestParameters.Builder()
                .addExtra(KEY_USE_DIALOG_FRAME, "true")
                .addExtra(KEY_LIMIT_REGION_CLICK, regionClick ? "true" : "false")
                .build();
    }

    @Override
    public void requestAd() {
        // The SplashAd is built and loaded inside this runnable so that construction and load()
        // both happen on the UI thread.
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                splashAd = new SplashAd(AppContextHolder.getContext(), slot.getTagId(), parameters, new SplashInteractionListener() {
                    @Override
                    public void onAdDismissed() {
                        // The SplashAd constructor receives this listener before baiduSplashAd is
                        // assigned on the line after it, so each forwarding callback checks for
                        // null first.
                        if (baiduSplashAd != null) {
                            baiduSplashAd.onAdDismiss();
                        }
                    }

                    @Override
                    public void onAdPresent() {
                        if (baiduSplashAd != null) {
                            baiduSplashAd.onAdExpose(null);
                        }
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        // The SDK's reason string is not forwarded. Every failure maps to error
                        // code 120000, flagged as a request failure.
                        onLoadError(AdErrorCode.getQMAdError(120000).setRequestFail(true));
                    }

                    @Override
                    public void onAdClick() {
                        if (baiduSplashAd != null) {
                            baiduSplashAd.onAdClicked(null);
                        }
                    }

                    @Override
                    public void onLpClosed() {
                    }

                    @Override
                    public void onAdCacheSuccess() {

                    }

                    @Override
                    public void onAdCacheFailed() {

                    }

                    @Override
                    public void onADLoaded() {
                        // Passes the wrapper rather than the raw SplashAd, so callers get the
                        // platform-neutral BaseSplashAd.
                        onLoadSuccess(baiduSplashAd);
                    }
                });
                baiduSplashAd = new BaiduSplashAd(slot, splashAd);
                if (splashAd != null) {
                    splashAd.load();
                }
            }
        };
        // Runs inline when already on the UI thread. Otherwise it posts, so requestAd returns
        // before the ad is created.
        if (ThreadHelper.isUiThread()) {
            thread.run();
        } else {
            ThreadHelper.runOnUiThread(thread);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Reads the volatile field once, so the null check and destroy() act on the same instance
        // even if another thread clears the field meanwhile.
        SplashAd ad = splashAd;
        if (ad != null) {
            ad.destroy();
        }
        splashAd = null;
    }
}
