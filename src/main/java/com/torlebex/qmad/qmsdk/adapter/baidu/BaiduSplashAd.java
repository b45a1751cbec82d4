/*
 * Wraps a Baidu splash ad that has already been created so the shared splash layer can show it,
 * destroy it and read its price. showSplash stores the listener and routes the SDK's
 * download-dialog open and close callbacks to onDialogShow and onDialogHide. It then renders into
 * the container and reports the show. Both price methods read the SDK's ECPM level string.
 */
package com.torlebex.qmad.qmsdk.adapter.baidu;

import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.torlebex.qmad.qmsdk.ad.BaseSplashAd;
import com.torlebex.qmad.qmsdk.ad.QMSplashAdListener;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import unnamed.SourceType;

/**
 * @Desc 百度开屏广告
 */
public class BaiduSplashAd extends BaseSplashAd {

    private QMAdBaseSlot qmAdBaseSlot;

    public SplashAd splashAd;

    public BaiduSplashAd(QMAdBaseSlot qmAdBaseSlot, SplashAd splashAd) {
        this.qmAdBaseSlot = qmAdBaseSlot;
        this.splashAd = splashAd;
    }

    @Override
    public void setSplashAdListener(QMSplashAdListener qmSplashAdListener) {
        this.qmSplashAdListener = qmSplashAdListener;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.BD;
    }

    @Override
    public Object getOriginAd() {
        return splashAd;
    }

    @Override
    public void showSplash(ViewGroup container, QMSplashAdListener qmSplashAdListener) {
        // The listener given here replaces any listener set earlier through setSplashAdListener.
        this.qmSplashAdListener = qmSplashAdListener;

        splashAd.setDownloadDialogListener(new SplashAd.SplashAdDownloadDialogListener() {
            @Override
            public void adDownloadWindowShow() {
                onDialogShow();
            }

            @Override
            public void adDownloadWindowClose() {
                onDialogHide();
            }

            @Override
            public void onADPermissionShow() {

            }

            @Override
            public void onADPermissionClose() {

            }

            @Override
            public void onADPrivacyLpShow() {

            }

            @Override
            public void onADPrivacyLpClose() {

            }
        });
        splashAd.show(container);
        // The show is reported as soon as show(container) returns, not from an SDK exposure
        // callback.
        onAdShow();
    }

    @Override
    public void destroy() {
        // destroy does nothing when no SDK ad was supplied to the constructor.
        if (null != splashAd) {
            splashAd.destroy();
        }
    }

    @Override
    public String getECPMLevel() {
        return splashAd.getECPMLevel();
    }

    @Override
    public int getECPM() {
        // The level string is parsed as a whole number. For example, "120" gives 120, while null,
        // "" or any non-numeric text throws inside parseInt and gives -1.
        String ecpm = splashAd.getECPMLevel();
        try {
            return Integer.parseInt(ecpm);
        } catch (Exception e) {
            return -1;
        }
    }
}
