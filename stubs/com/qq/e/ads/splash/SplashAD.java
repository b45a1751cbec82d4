// Stand-in for the Tencent GDT ad SDK's splash ad. The stand-in network has no ad to give:
// fetchAdOnly answers onNoAD with GDTAdSdk's no-fill error, on the main thread.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;

public class SplashAD {
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAdOnly() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(GDTAdSdk.noAdError());
            }
        });
    }

    /** Without a fetched ad there is nothing to put into the container. */
    public void showAd(ViewGroup container) {
    }

    /** No ad was fetched, so its price is unknown (-1). */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    /** A bid result can only be reported for a fetched ad; without one there is nobody to tell. */
    public void sendWinNotification(int price) {
    }

    /** reason: why the bid was lost; adnId: who won it. */
    public void sendLossNotification(int price, int reason, String adnId) {
    }
}
