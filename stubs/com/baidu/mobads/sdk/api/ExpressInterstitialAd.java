// Stand-in for the Baidu mobile ads (mobads) SDK's interstitial ad. The stand-in network has no ad
// to give: load answers onNoAd with BDAdConfig's no-fill error, on the main thread, and the ad is
// never ready to show.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ExpressInterstitialAd {
    private final String adPlaceId;
    private final int width;
    private final int height;
    private ExpressInterstitialListener listener;
    private boolean dialogFrame;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ExpressInterstitialAd(Context context, String adPlaceId, int width, int height) {
        this.adPlaceId = adPlaceId;
        this.width = width;
        this.height = height;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDialogFrame(boolean dialogFrame) {
        this.dialogFrame = dialogFrame;
    }

    public void load() {
        final ExpressInterstitialListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onNoAd(BDAdConfig.ERROR_NO_AD, BDAdConfig.ERROR_NO_AD_MSG);
            }
        });
    }

    /** No ad was loaded, so there is nothing ready to show. */
    public boolean isReady() {
        return false;
    }

    /** Without a loaded ad there is nothing to show. */
    public void show(Activity activity) {
    }

    public String getECPMLevel() {
        return null;
    }

    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
