// Stand-in for the Baidu mobile ads (mobads) SDK's rewarded video. The stand-in network has no ad
// to give: load and loadBiddingAd answer onAdFailed with the no-fill message, on the main thread.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private int downloadAppConfirmPolicy;
    private boolean showDialogOnSkip;
    private boolean useRewardCountdown;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
        this.downloadAppConfirmPolicy = policy;
    }

    public void setShowDialogOnSkip(boolean showDialogOnSkip) {
        this.showDialogOnSkip = showDialogOnSkip;
    }

    public void setUseRewardCountdown(boolean useRewardCountdown) {
        this.useRewardCountdown = useRewardCountdown;
    }

    public void load() {
        noAd();
    }

    /** adm: the won bid's response. */
    public void loadBiddingAd(String adm) {
        noAd();
    }

    /** No ad to bid with, so the bid request carries no token. */
    public String getBiddingToken() {
        return "";
    }

    /** Without a loaded ad there is nothing to show. */
    public void show() {
    }

    public String getECPMLevel() {
        return null;
    }

    private void noAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(BDAdConfig.ERROR_NO_AD_MSG);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdSkip(float playScale);

        void playCompletion();

        void onRewardVerify(boolean rewardVerified);
    }
}
