/*
 * Adapts a loaded GDT SplashAD to BaseSplashAd. showSplash stores the listener, shifts the
 * container below the status bar on notched screens, and shows the ad into it. It then reports the
 * show through onAdShow. ECPM values come from the wrapped SplashAD.
 */
package com.torlebex.qmad.qmsdk.adapter.gdt;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torlebex.qmad.qmsdk.ad.BaseSplashAd;
import com.torlebex.qmad.qmsdk.ad.QMSplashAdListener;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.qq.e.ads.splash.SplashAD;

import unnamed.StatusBarUtil;
import unnamed.AppContextHolder;
import unnamed.SourceType;

public class GDTSplashAd extends BaseSplashAd {

    public SplashAD splashAd;

    private QMAdBaseSlot qmAdBaseSlot;

    public GDTSplashAd(QMAdBaseSlot adBaseSlot, SplashAD splashAD){
        this.qmAdBaseSlot = adBaseSlot;
        this.splashAd = splashAD;
    }

    @Override
    public void showSplash(ViewGroup containerView,QMSplashAdListener adListener) {
        this.qmSplashAdListener = adListener;

        // On notched screens with a positive status bar height, the container gets a top margin of
        // that height. For example, a 72 px status bar gives a 72 px top margin.
        if (StatusBarUtil.hasNotch(AppContextHolder.getContext())) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContextHolder.getContext());
            if (statusBarHeight > 0) {
                // The cast requires the container to sit in a RelativeLayout. Other parents'
                // layout params cause a ClassCastException here.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                params.setMargins(0, statusBarHeight, 0, 0);
                containerView.setLayoutParams(params);
            }
        }

        splashAd.showAd(containerView);

        // Called right after showAd returns, so the show is counted whether or not the SDK has
        // drawn the ad yet.
        onAdShow();

    }

    @Override
    public void setSplashAdListener(QMSplashAdListener adListener){
        this.qmSplashAdListener = adListener;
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
        return SourceType.GDT;
    }

    @Override
    public int getECPM() {
        return splashAd.getECPM();
    }

    @Override
    public String getECPMLevel() {
        return splashAd.getECPMLevel();
    }
}
