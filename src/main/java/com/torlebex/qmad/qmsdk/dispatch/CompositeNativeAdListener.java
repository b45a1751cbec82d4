/*
 * Passes native ad callbacks to a list of listeners. The list starts with an event statistics
 * listener made from the ad wrapper at construction, and listeners added with addAdLoadListener go
 * in front of it.
 */
package com.torlebex.qmad.qmsdk.dispatch;

import android.view.View;

import com.torlebex.qmad.qmsdk.ad.QMNativeAdListener;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;

import java.util.ArrayList;
import java.util.List;

public class CompositeNativeAdListener implements QMNativeAdListener {

    private List<QMNativeAdListener> listeners = new ArrayList<>();

    private AdResponseWrapper qmAdData;

    public CompositeNativeAdListener(AdResponseWrapper qmAdData) {
        this.qmAdData = qmAdData;
        listeners.add(AdDispatchEventStatistic.getEventNativeAdListener(qmAdData));

    }

    @Override
    public void onADExposed() {
        // Each callback loops inside a try block: a listener that throws stops the rest for that
        // event, and the exception goes to AdUtil.handleException instead of the caller.
        try {
            for (QMNativeAdListener listener : listeners) {
                listener.onADExposed();
            }
        } catch (Exception e) {
            AdUtil.handleException(e);
        }


    }

    @Override
    public void onAdClick(View view, String... strings) {
        try {
            for (QMNativeAdListener listener : listeners) {
                listener.onAdClick(view, strings);
            }
        } catch (Exception e) {
            AdUtil.handleException(e);
        }

    }

    @Override
    public void show() {
        try {
            for (QMNativeAdListener listener : listeners) {
                listener.show();
            }
        } catch (Exception e) {
            AdUtil.handleException(e);
        }

    }

    /**
     * Null is ignored; each added listener is placed first, so it is called before the statistics
     * listener and any added earlier.
     */
    public void addAdLoadListener(QMNativeAdListener qmNativeAdListener) {
        if (qmNativeAdListener != null) {
            listeners.add(0, qmNativeAdListener);
        }
    }
}
