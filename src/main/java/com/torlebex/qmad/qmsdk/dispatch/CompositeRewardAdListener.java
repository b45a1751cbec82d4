/*
 * Passes rewarded ad callbacks to a list of listeners. The list starts with an event statistics
 * listener made from the ad wrapper, and addRewardAdListener puts callers' listeners in front of
 * it. Each event goes to the listeners in order. Most loops catch exceptions and print the stack
 * trace, which skips the remaining listeners for that event.
 */
package com.torlebex.qmad.qmsdk.dispatch;

import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.RewardStatus;

public class CompositeRewardAdListener implements QMRewardedAdListener {

    private List<QMRewardedAdListener> listeners = new ArrayList<>();


    private AdResponseWrapper qmAdData;


    public CompositeRewardAdListener(AdResponseWrapper qmAdData) {
        this.qmAdData = qmAdData;
        listeners.add(AdDispatchEventStatistic.getEventRewardedAdListener(qmAdData));
    }

    @Override
    public void onReward(@RewardStatus int code, Map<String, String> map) {
        try {
            for (QMRewardedAdListener listener : listeners) {
                listener.onReward(code, map);
            }
        } catch (Exception e) {
            // Printing the trace keeps the exception from the caller; listeners after the one that
            // threw are not called for this event.
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardClick(@RewardStatus int code, String... strings) {
        try {
            for (QMRewardedAdListener listener : listeners) {
                listener.onRewardClick(code, strings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedAdClosed(@RewardStatus int rewardStatus) {

        for (QMRewardedAdListener listener : listeners) {
            listener.onRewardedAdClosed(rewardStatus);
        }

    }

    @Override
    public void onRewardedAdShow() {
        try {
            for (QMRewardedAdListener listener : listeners) {
                listener.onRewardedAdShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSkippedVideo() {

        for (QMRewardedAdListener listener : listeners) {
            listener.onSkippedVideo();
        }

    }

    @Override
    public void onVideoComplete() {
        try {
            for (QMRewardedAdListener listener : listeners) {
                listener.onVideoComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onVideoError(QMAdError qmAdError) {
        try {
            for (QMRewardedAdListener listener : listeners) {
                listener.onVideoError(qmAdError);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            for (QMRewardedAdListener listener : listeners) {
                listener.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored; each added listener goes first, ahead of the statistics listener and any
     * added earlier.
     */
    public void addRewardAdListener(QMRewardedAdListener qmRewardedAdListener) {
        if (qmRewardedAdListener != null) {
            listeners.add(0, qmRewardedAdListener);
        }
    }
}
