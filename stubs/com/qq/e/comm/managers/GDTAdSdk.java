// Stand-in for the Tencent GDT ad SDK's entry point, which no registry serves. init keeps the app
// id and succeeds; the loaders of this stand-in (SplashAD, RewardVideoAD, NativeUnifiedAD) answer
// every load with the no-fill error NO_AD.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTAdSdk {
    /** Error code and message of the no-fill answer. */
    public static final int ERROR_NO_AD = 5004;
    public static final String ERROR_NO_AD_MSG = "no ad to show";

    private static volatile Context appContext;
    private static volatile String appId;
    private static final AdManager AD_MANAGER = new AdManager();

    public static void init(Context context, String id) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appId = id;
    }

    public static AdManager getGDTAdManger() {
        return AD_MANAGER;
    }

    /** The no-fill error every load of this stand-in reports. */
    public static AdError noAdError() {
        return new AdError(ERROR_NO_AD, ERROR_NO_AD_MSG);
    }

    public static final class AdManager {
        private AdManager() {
        }

        /** No ad to bid with, so the bid request carries no buyer id. */
        public String getBuyerId(Map<String, Object> extras) {
            return "";
        }
    }
}
