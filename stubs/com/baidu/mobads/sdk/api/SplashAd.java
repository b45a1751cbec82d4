// Stand-in for the Baidu mobile ads (mobads) SDK's splash ad. The stand-in network has no ad to
// give: load answers onAdFailed with the no-fill message, on the main thread.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    private final String adPlaceId;
    private final RequestParameters parameters;
    private SplashInteractionListener listener;
    private SplashAdDownloadDialogListener downloadDialogListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.adPlaceId = adPlaceId;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void setDownloadDialogListener(SplashAdDownloadDialogListener listener) {
        this.downloadDialogListener = listener;
    }

    public void load() {
        final SplashInteractionListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onAdFailed(BDAdConfig.ERROR_NO_AD_MSG);
            }
        });
    }

    /** Without a loaded ad there is nothing to put into the container. */
    public void show(ViewGroup container) {
    }

    public String getECPMLevel() {
        return null;
    }

    public void destroy() {
        listener = null;
        downloadDialogListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public interface SplashAdDownloadDialogListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyLpShow();

        void onADPrivacyLpClose();
    }
}
