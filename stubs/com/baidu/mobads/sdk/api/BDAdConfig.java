// Stand-in for the Baidu mobile ads (mobads) SDK's init settings, which no registry serves.
// init() succeeds; the loaders of this stand-in (BaiduNativeManager, RewardVideoAd,
// ExpressInterstitialAd, SplashAd) are a network with no ad to give.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    /** Error code and message of the no-fill answer. */
    public static final int ERROR_NO_AD = 3040;
    public static final String ERROR_NO_AD_MSG = "no ad to show";

    private static volatile boolean initialized;

    public final Context context;
    public final String appsid;
    public final BDDialogParams dialogParams;
    public final String wxAppid;

    private BDAdConfig(Context context, Builder builder) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appsid = builder.appsid;
        this.dialogParams = builder.dialogParams;
        this.wxAppid = builder.wxAppid;
    }

    public void init() {
        initialized = true;
    }

    public static class Builder {
        private String appsid;
        private BDDialogParams dialogParams;
        private String wxAppid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setDialogParams(BDDialogParams dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        /** The WeChat open platform app id, used by ads that open a WeChat mini program. */
        public Builder setWXAppid(String wxAppid) {
            this.wxAppid = wxAppid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(context, this);
        }
    }
}
