/*
 * Draw-feed variant of TTNativeAd that keeps a typed TTDrawFeedAd reference. It destroys that
 * reference before the parent's destroy runs and makes resume and onPause no-ops.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

public class TTDrawAd extends TTNativeAd {

    public TTDrawFeedAd ttDrawFeedAd;

    public TTDrawAd(QMAdBaseSlot slot, TTDrawFeedAd ttFeedAd) {
        super(slot, ttFeedAd);
        // The parent constructor already stores the slot; this repeats the same assignment.
        this.slot = slot;
        this.ttDrawFeedAd = ttFeedAd;
    }

    @Override
    public void destroy() {
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
        super.destroy();
    }

    @Override
    public void resume() {

    }

    @Override
    public void onPause() {

    }
}
