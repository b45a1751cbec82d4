package com.dalsavel.mobad.core.ssp.splash;

import com.dalsavel.mobad.ads.KMSplashAd;

/**
 * Hears how the ad SDK's own splash loads: the answer came, the splash is ready to show, it
 * failed (code and message), or it took too long.
 */
public interface SplashAdListener {

    void onAdLoaded();

    void onSplashAdLoad(KMSplashAd splashAd);

    void onError(int code, String message);

    void onTimeout();
}
