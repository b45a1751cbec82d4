/*
 * Callbacks through which an ad slot reports it was shown, dismissed or ended.
 */
package com.torlebex.qmreader.bridge.ad;

/**
 * 广告位的显示状态回调
 */
public interface IAdViewStatusBridge {

    void onDismiss();

    void onShow();

    void onTerminate();
}
