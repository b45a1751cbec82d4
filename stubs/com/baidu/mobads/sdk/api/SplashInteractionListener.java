// Stand-in for the Baidu mobile ads (mobads) SDK's splash listener.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onLpClosed();

    void onAdCacheSuccess();

    void onAdCacheFailed();
}
