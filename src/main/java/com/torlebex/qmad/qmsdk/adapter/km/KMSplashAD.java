/*
 * Adapts a km splash ad to BaseSplashAd in two stages. showSplash stores the container and
 * listener, then shows the SplashAD loader passed to the constructor. When a KMSplashAd arrives
 * through onSplashAdLoad, its listener places the splash view in that stored container and passes
 * show, click, skip and time-over events to the base class. showSplash must therefore run before
 * the loaded ad reports onAdShow. Pause, resume and destroy reach the loaded ad when one is
 * present, and destroy also releases the loader.
 */
package com.torlebex.qmad.qmsdk.adapter.km;

import android.view.View;
import android.view.ViewGroup;

import com.dalsavel.mobad.ads.KMSplashAd;
import com.dalsavel.mobad.core.ssp.splash.SplashAD;
import com.dalsavel.mobad.response.MaterialData;
import com.torlebex.qmad.qmsdk.ad.BaseSplashAd;
import com.torlebex.qmad.qmsdk.ad.QMSplashAdListener;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmsdk.tools.LogCat;

import unnamed.AppContext;
import unnamed.SourceType;

public class KMSplashAD extends BaseSplashAd {
    public SplashAD splashAd;
    private QMAdBaseSlot qmAdBaseSlot;
    public KMSplashAd ad;
    public ViewGroup viewGroup;
    /**
     * Material from the latest onAdShow, returned by getExtra; it is null until then.
     */
    public MaterialData materialData;

    public KMSplashAD(QMAdBaseSlot qmAdBaseSlot, SplashAD splashAD) {
        this.qmAdBaseSlot = qmAdBaseSlot;
        this.splashAd = splashAD;
    }

    @Override
    public void destroy() {
        if (splashAd != null) {
            splashAd.onDestroy();
        }
        if (ad != null) {
            ad.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (ad != null) {
            ad.onPause();
        }
    }

    @Override
    public void onResume() {
        if (ad != null) {
            ad.onResume();
        }
    }

    public void onSplashAdLoad(final KMSplashAd kmSplashAd) {
        this.ad = kmSplashAd;
        kmSplashAd.setSplashInteractionListener(new KMSplashAd.AdInteractionListener() {
            @Override
            public void onAdShow(View view, int type, MaterialData materialData) {
                // Clearing first leaves the splash view as the container's only child.
                viewGroup.removeAllViews();
                View splashAdView = ad.getSplashView();
                viewGroup.addView(splashAdView);
                KMSplashAD.this.materialData = materialData;
                KMSplashAD.this.onAdExpose(view);
            }

            @Override
            public void onAdClicked(View view) {
                KMSplashAD.this.onAdClicked(view);
            }

            @Override
            public void onAdSkip() {
                KMSplashAD.this.onAdSkip();
            }

            @Override
            public void onAdTimeOver() {
                // Time running out is reported to the base class as a dismiss.
                KMSplashAD.this.onAdDismiss();
            }
        });
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.QM;
    }

    @Override
    public Object getOriginAd() {
        // Returns the loader, not the loaded KMSplashAd.
        return splashAd;
    }

    @Override
    public void setSplashAdListener(QMSplashAdListener qmSplashAdListener) {
        this.qmSplashAdListener = qmSplashAdListener;
    }

    @Override
    public void showSplash(ViewGroup viewGroup, QMSplashAdListener qmSplashAdListener) {
        this.viewGroup = viewGroup;
        this.qmSplashAdListener = qmSplashAdListener;
        Boolean isDelayReport;
        try {
            // Only a thrown exception, such as a ClassCastException from a non-Boolean value,
            // falls back to false. A null value is cast and passed on unchanged.
            isDelayReport = (Boolean) qmAdBaseSlot.getExtraMessage("delayReport");
        } catch (Exception e) {
            isDelayReport = false;
        }
        if (AppContext.isDebug()) {
            LogCat.d("KMSplashAD  splashAD===> begin show splash ");
        }
        splashAd.showAd(isDelayReport);
        // The base show is reported right after the request, without waiting for the loaded ad's
        // own onAdShow callback.
        onAdShow();
    }

    @Override
    public Object getExtra() {
        return materialData;
    }

}
