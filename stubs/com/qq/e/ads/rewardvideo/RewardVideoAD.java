// Stand-in for the Tencent GDT ad SDK's rewarded video. The stand-in network has no ad to give:
// loadAD answers onError with GDTAdSdk's no-fill error, on the main thread, and the ad stays
// invalid, so it is never shown.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private final boolean volumeOn;
    private final String token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this(context, posId, listener, true, null);
    }

    /** token: the won bid's response, which ties the load to that bid. */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this.posId = posId;
        this.listener = listener;
        this.volumeOn = volumeOn;
        this.token = token;
    }

    public void loadAD() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(GDTAdSdk.noAdError());
            }
        });
    }

    /** No ad was loaded, so there is nothing valid to show. */
    public boolean isValid() {
        return false;
    }

    public boolean hasShown() {
        return false;
    }

    /** Without a loaded ad there is nothing to show; the listener hears nothing. */
    public void showAD(Activity activity) {
    }

    /** No ad was loaded, so its price is unknown (-1). */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    /** A win can only be reported for a loaded ad; without one there is nobody to tell. */
    public void sendWinNotification(int price) {
    }
}
