// Stand-in for the Kuaishou (kwad) ad SDK's entry point, which no registry serves. init keeps the
// application context and the settings and succeeds; the load manager is a network with no ad to
// give, so every load answers through the caller's listener with the no-fill error.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;


public class KsAdSDK {
    /** Error code and message of the no-fill answer. */
    public static final int ERROR_NO_AD = 40003;
    public static final String ERROR_NO_AD_MSG = "no ad to show";

    private static volatile Context appContext;
    private static volatile SdkConfig sdkConfig;
    private static volatile boolean personalRecommend = true;
    private static final KsLoadManager LOAD_MANAGER = new NoAdLoadManager();

    public static boolean init(Context context, SdkConfig config) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sdkConfig = config;
        return true;
    }

    /** The application context given to init, or null before init. */
    public static Context getContext() {
        return appContext;
    }

    public static void setPersonalRecommend(boolean enabled) {
        personalRecommend = enabled;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    /** Answers every request on the main thread, after the call returns, with no ad. */
    private static final class NoAdLoadManager implements KsLoadManager {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void loadNativeAd(KsScene scene, final NativeAdListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, ERROR_NO_AD_MSG);
                }
            });
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, ERROR_NO_AD_MSG);
                }
            });
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestResult(0);
                    listener.onError(ERROR_NO_AD, ERROR_NO_AD_MSG);
                }
            });
        }

        /** No ad to bid with, so the bid request carries no token. */
        @Override
        public String getBidRequestTokenV2(KsScene scene) {
            return "";
        }
    }
}
