/*
 * Callbacks a native ad sends to the host when it is shown, actually exposed, or clicked.
 */
package com.torlebex.qmad.qmsdk.ad;

import android.view.View;

public interface QMNativeAdListener {

    /**
     * 广告展示
     */
    public void show();

    /**
     * 本次广告实际曝光
     */
    public void onADExposed();

    /**
     * 广告点击
     */
    public void onAdClick(View clickView, String... extra);
}
