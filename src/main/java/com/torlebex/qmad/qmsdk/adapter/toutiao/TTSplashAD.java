/*
 * Adapts a loaded bytedance splash ad to BaseSplashAd. showSplash maps the SDK's click, show, skip
 * and time-over callbacks onto the base class's events, turns off the SDK countdown, and places
 * the SDK's splash view into the caller's container. getECPM and getECPMLevel both read the
 * "price" entry of the media extra map, with different type rules.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.torlebex.qmad.qmsdk.ad.BaseSplashAd;
import com.torlebex.qmad.qmsdk.ad.QMSplashAdListener;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.SourceType;

public class TTSplashAD extends BaseSplashAd {
    public TTSplashAd splashAd;
    private QMAdBaseSlot qmAdBaseSlot;

    public TTSplashAD(QMAdBaseSlot qmAdBaseSlot, TTSplashAd splashAd) {
        this.qmAdBaseSlot = qmAdBaseSlot;
        this.splashAd = splashAd;
    }

    /**
     * 获取ECPM
     */
    @Override
    public int getECPM() {
        // Only a boxed Integer price is returned; any other type throws ClassCastException, which
        // is caught, and the base value is used.
        if (splashAd.getMediaExtraInfo() != null) {
            Object o = splashAd.getMediaExtraInfo().get("price");
            if (o != null) {
                try {
                    return (int) o;
                } catch (Exception e) {

                }
            }
        }
        return super.getECPM();
    }

    /**
     * Unlike getECPM, any non-null price type is accepted. For example, a Double 350.0 gives level
     * "350.0" even though getECPM falls back to the base value.
     */
    @Override
    public String getECPMLevel() {
        if (splashAd.getMediaExtraInfo() == null) {
            return super.getECPMLevel();
        }
        Object o = splashAd.getMediaExtraInfo().get("price");
        if (o != null) {
            try {
                return String.valueOf(o);
            } catch (Exception e) {

            }
        }
        return super.getECPMLevel();
    }

    @Override
    public void showSplash(ViewGroup container, QMSplashAdListener qmSplashAdListener) {
        this.qmSplashAdListener = qmSplashAdListener;
        // SDK show maps to onAdExpose, and time-over maps to onAdDismiss.
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TTSplashAD.this.onAdClicked(view);
            }

            @Override
            public void onAdShow(View view, int type) {
                onAdExpose(view);
            }

            @Override
            public void onAdSkip() {
                TTSplashAD.this.onAdSkip();
            }

            @Override
            public void onAdTimeOver() {
                onAdDismiss();
            }
        });
        splashAd.setNotAllowSdkCountdown();
        View adView = splashAd.getSplashView();
        // Android refuses to add a view that already has a parent, so the old parent is cleared
        // first; this removes all of that parent's children, not only the splash view.
        if (null != adView && adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        // A missing view ends the call silently: nothing is added and no listener event fires.
        if (null == adView) {
            return;
        }
        container.addView(adView);
        // Fires after the view is in the container; exposure comes separately from the SDK's
        // onAdShow.
        onAdShow();
    }

    @Override
    public void destroy() {

    }

    @Override
    public Object getOriginAd() {
        return splashAd;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.CSJ;
    }

    @Override
    public void setSplashAdListener(QMSplashAdListener qmSplashAdListener) {
        this.qmSplashAdListener = qmSplashAdListener;
    }
}
