/*
 * Base for splash ads that leaves showing, listener setup and destroy to subclasses and itself
 * acts as a QMSplashAdListener. It relays each show, click, skip, dismiss, dialog and exposure
 * event to qmSplashAdListener when that is set. ECPM defaults to -1, level and extra to null, and
 * resume and pause do nothing.
 */
package com.torlebex.qmad.qmsdk.ad;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.error.QMAdError;

public abstract class BaseSplashAd implements ISplashAd, QMSplashAdListener {

    /**
     * Never assigned in this class; until a subclass sets it, every relay call below is silently
     * dropped.
     */
    public QMSplashAdListener qmSplashAdListener;
    /**
     * *展示汇总广告
     *
     * @param container         广告中布局控件，填充adView
     * @param splashAdListener 广告事件回调
     */
    @Override
    public abstract void showSplash(ViewGroup container, QMSplashAdListener splashAdListener);

    /**
     * Abstract here, so the subclass decides how the given listener is stored; the relays read
     * only qmSplashAdListener.
     */
    @Override
    public abstract void setSplashAdListener(QMSplashAdListener splashAdListener);

    @Override
    public abstract void destroy();

    @Override
    public void onAdShowFail(@NonNull QMAdError error) {
        if(qmSplashAdListener != null){
            qmSplashAdListener.onAdShowFail(error);
        }
    }

    @Override
    public void onAdShow() {
        if(qmSplashAdListener != null){
            qmSplashAdListener.onAdShow();
        }
    }

    @Override
    public void onAdClicked(View view) {
        if(qmSplashAdListener != null){
            qmSplashAdListener.onAdClicked(view);
        }
    }

    @Override
    public void onAdSkip() {
        if(qmSplashAdListener != null){
            qmSplashAdListener.onAdSkip();
        }
    }

    @Override
    public void onAdDismiss() {
        if(qmSplashAdListener != null){
            qmSplashAdListener.onAdDismiss();
        }
    }

    @Override
    public void onDialogShow() {
        if(qmSplashAdListener != null){
            qmSplashAdListener.onDialogShow();
        }
    }

    @Override
    public void onDialogHide() {
        if(qmSplashAdListener != null){
            qmSplashAdListener.onDialogHide();
        }
    }

    @Override
    public void onAdExpose(View view) {
        if(qmSplashAdListener != null){
            qmSplashAdListener.onAdExpose(view);
        }
    }

    @Override
    public Object getExtra() {
      return null;
    }

    @Override
    public void onResume() {
        
    }

    @Override
    public void onPause() {

    }

    @Override
    public int getECPM() {
        return -1;
    }

    @Override
    public String getECPMLevel() {
        return null;
    }

}
