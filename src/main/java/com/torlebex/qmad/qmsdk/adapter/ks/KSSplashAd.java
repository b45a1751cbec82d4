/*
 * Wraps a KsSplashScreenAd from the kwad SDK as a BaseSplashAd. showSplash asks the SDK for a
 * splash view, passing a listener that maps its callbacks to the base class hooks for click,
 * expose, dismiss, skip, show failure and download-tip dialogs. It then puts that view in place of
 * the container's contents and calls onAdShow.
 */
package com.torlebex.qmad.qmsdk.adapter.ks;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.torlebex.qmad.qmsdk.ad.BaseSplashAd;
import com.torlebex.qmad.qmsdk.ad.QMSplashAdListener;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.SourceType;

/**
 * 快手-开屏广告
 */
public class KSSplashAd extends BaseSplashAd {

    private QMAdBaseSlot qmAdBaseSlot;
    public KsSplashScreenAd splashAd;

    public KSSplashAd(QMAdBaseSlot qmAdBaseSlot, KsSplashScreenAd splashAd) {
        this.qmAdBaseSlot = qmAdBaseSlot;
        this.splashAd = splashAd;
    }

    @Override
    public int getECPM() {
        return this.splashAd.getECPM();
    }

    @Override
    public Object getOriginAd() {
        return this.splashAd;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.KS;
    }

    @Override
    public void setSplashAdListener(QMSplashAdListener qmSplashAdListener) {
        // Only stores the listener; the SDK callbacks are set up later, in showSplash.
        this.qmSplashAdListener = qmSplashAdListener;
    }

    @Override
    public void showSplash(ViewGroup splashContainer, QMSplashAdListener qmSplashAdListener) {
        this.qmSplashAdListener = qmSplashAdListener;
        // The view is created with the container's context, so the container must already be
        // attached to a valid context.
        View splashView = splashAd.getView(splashContainer.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                KSSplashAd.this.onAdClicked(null);
            }

            @Override
            public void onAdShowEnd() {
                onAdDismiss();
            }

            @Override
            public void onAdShowError(int i, String s) {
                onAdShowFail(new QMAdError(i, s));
            }

            @Override
            public void onAdShowStart() {
                onAdExpose(null);
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                // Cancelling and dismissing the download-tips dialog both map to onDialogHide.
                onDialogHide();
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                onDialogHide();
            }

            @Override
            public void onDownloadTipsDialogShow() {
                onDialogShow();
            }

            @Override
            public void onSkippedAd() {
                onAdSkip();
            }
        });
        // The container is cleared so that the splash view is its only child.
        splashContainer.removeAllViews();
        splashContainer.addView(splashView);
        this.onAdShow();
    }

    @Override
    public void destroy() {

    }
}
