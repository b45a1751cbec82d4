// Stand-in for the Baidu mobile ads (mobads) SDK's interstitial listener.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onLpClosed();

    void onNoAd(int errorCode, String message);

    void onAdFailed(int errorCode, String message);

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();
}
