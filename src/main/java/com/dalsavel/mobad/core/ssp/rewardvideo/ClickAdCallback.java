/*
 * Callback contract a listener implements to learn that an ad was clicked.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

public interface ClickAdCallback {
    /**
     * 广告被点击
     */
    void onAdClick();
}
