// Stand-in for the Pangle (CSJ, "TT") ad SDK's entry point, which no registry serves. init keeps
// the settings, succeeds and tells the callback so; the ad manager is a network with no ad to give,
// so every load answers through the caller's listener with the no-fill error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    /** Error code and message of the no-fill answer. */
    public static final int ERROR_NO_AD = 20001;
    public static final String ERROR_NO_AD_MSG = "no ad to show";

    private static volatile Context appContext;
    private static volatile TTAdConfig adConfig;
    private static volatile boolean initSuccess;
    private static final TTAdManager AD_MANAGER = new NoAdManager();

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        adConfig = config;
        initSuccess = true;
        if (callback != null) {
            callback.success();
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final class NoAdManager implements TTAdManager {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoAdNative();
        }

        /** No ad to bid with, so the bid request carries no token. */
        @Override
        public String getBiddingToken(AdSlot adSlot, boolean isExpress, int adType) {
            return "";
        }
    }

    /** Answers every load on the main thread, after the call returns, with no ad. */
    private static final class NoAdNative implements TTAdNative {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private void noAd(final ErrorListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, ERROR_NO_AD_MSG);
                }
            });
        }

        @Override
        public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
            noAd(listener);
        }

        @Override
        public void loadDrawFeedAd(AdSlot adSlot, DrawFeedAdListener listener) {
            noAd(listener);
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            noAd(listener);
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            noAd(listener);
        }
    }
}
