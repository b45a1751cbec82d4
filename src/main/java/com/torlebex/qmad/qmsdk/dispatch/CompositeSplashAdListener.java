/*
 * Passes splash ad callbacks to a list of listeners, beginning with an event statistics listener
 * made from the ad wrapper. addSplashAdListener puts callers' listeners in front, so later
 * additions are called first.
 */
package com.torlebex.qmad.qmsdk.dispatch;

import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.ad.QMSplashAdListener;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import java.util.ArrayList;
import java.util.List;

public class CompositeSplashAdListener implements QMSplashAdListener {


    private List<QMSplashAdListener> listeners = new ArrayList<>();


    private AdResponseWrapper qmAdData;

    public CompositeSplashAdListener(AdResponseWrapper qmAdData) {
        this.qmAdData = qmAdData;
        listeners.add(AdDispatchEventStatistic.getEventSplashAdListener(qmAdData));
    }

    @Override
    public void onAdClicked(View view) {
        for (QMSplashAdListener listener : listeners) {
            listener.onAdClicked(view);
        }
    }

    @Override
    public void onAdDismiss() {
        for (QMSplashAdListener listener : listeners) {
            listener.onAdDismiss();
        }
    }

    @Override
    public void onAdExpose(View view) {

        for (QMSplashAdListener listener : listeners) {
            listener.onAdExpose(view);
        }

    }

    @Override
    public void onAdShow() {

        for (QMSplashAdListener listener : listeners) {
            listener.onAdShow();
        }

    }

    @Override
    public void onAdShowFail(@NonNull QMAdError qmAdError) {
        try {
            for (QMSplashAdListener listener : listeners) {
                listener.onAdShowFail(qmAdError);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdSkip() {
        for (QMSplashAdListener listener : listeners) {
            listener.onAdSkip();
        }
    }

    @Override
    public void onDialogHide() {
        for (QMSplashAdListener listener : listeners) {
            listener.onDialogHide();
        }
    }

    @Override
    public void onDialogShow() {
        for (QMSplashAdListener listener : listeners) {
            listener.onDialogShow();
        }
    }

    /**
     * Null is ignored; the new listener is placed at index 0.
     */
    public void addSplashAdListener(QMSplashAdListener qmSplashAdListener) {
        if (qmSplashAdListener != null) {
            listeners.add(0, qmSplashAdListener);
        }
    }
}
