/*
 * Callback contract a listener implements to learn that an ad was dismissed.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

public interface CloseAdCallback {
    /**
     * 广告被关闭
     */
    void onAdDismiss();
}
