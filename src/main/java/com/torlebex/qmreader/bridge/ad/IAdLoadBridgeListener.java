/*
 * Reports whether an ad loaded and whether a failure should be retried over the network.
 */
package com.torlebex.qmreader.bridge.ad;

public interface IAdLoadBridgeListener {

    /**
     * 广告加载成功
     */
    void onAdSuccess();

    /**
     * 广告加载失败
     */
    void onAdError(boolean networkRetry);
}
