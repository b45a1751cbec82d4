package com.pelvavik.fusionsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.pelvavik.fusionsdk.ads.banner.BannerAdListener;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAdListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;
import com.pelvavik.fusionsdk.ads.notice.NoticeAdListener;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2Listener;
import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAdListener;
import com.pelvavik.fusionsdk.ads.video.NativeExpressVideoAdListener;
import com.pelvavik.fusionsdk.model.AdCode;
import com.pelvavik.fusionsdk.model.FusionConfig;

/**
 * 聚合广告主入口
 */
public class FusionAdSDK {

    /**
     * 获取聚合广告 SDK 版本号
     */
    public static int getSdkVersion() {
        return 29316;
    }

    /**
     * 初始化SDK
     *
     * @param application {@link Application}
     * @param config      {@link FusionConfig}
     */
    public static void init(Application application, FusionConfig config) {
        // Passes a null listener, so no init callback is delivered.
        init(application, config, null);
    }

    /**
     * 初始化SDK
     *
     * @param application {@link Application}
     * @param config      {@link FusionConfig}
     * @param listener    {@link IFusionAdSDKListener}
     */
    public static void init(Application application, FusionConfig config, IFusionAdSDKListener listener) {
        // Runs before the gate check, so it happens even when the plugin init is skipped.
        SdkPreparer.prepare();
        if (SdkInitGate.checkInit(application, config.getAppId(), config.getUserId(), listener)) {
            // The plugin's init(Object[]) is found by name plus the Class[] signature, so that
            // array must match the target method. The extra outer Object[] is needed: without it
            // varargs would spread app, config and listener into three arguments.
            PluginInvoker.invoke(application,
                    "com.pelvavik.plugin.FusionAdFactory",
                    "init",
                    new Class[]{Object[].class},
                    new Object[]{new Object[]{application, config, listener}});
        }
    }

    /**
     * 初始化SDK
     *
     * @param application 全局对象
     * @param appId       广告平台申请的APP ID
     * @deprecated {@link #init(Application, FusionConfig)}
     */
    @Deprecated
    public static void init(Application application, String appId) {
        // Same ordering as the config-based init: prepare first, then the plugin call only if the
        // gate passes.
        SdkPreparer.prepare();
        if (SdkInitGate.checkInit(application, appId, null, null)) {
            // This targets the three-argument init overload, so values are passed one by one
            // rather than wrapped in an Object[]. The listener is always null.
            PluginInvoker.invoke(application,
                    "com.pelvavik.plugin.FusionAdFactory",
                    "init",
                    new Class[]{Application.class, String.class, IFusionAdSDKListener.class},
                    application, appId,
                    null);
        }
    }

    /**
     * 初始化
     *
     * @param application 全局对象
     * @param appId       广告平台申请的APP ID
     * @param userId      唯一用户标识(Unique Identifier)
     * @deprecated {@link #init(Application, FusionConfig)}
     */
    @Deprecated
    public static void init(Application application, String appId, String userId) {
        // Unlike the other init overloads, this one does not call SdkPreparer.prepare itself.
        SdkInitGate.initWithUser(application, appId, userId, null);
    }

    /**
     * 初始化
     *
     * @param application 全局对象
     * @param appId       广告平台申请的APP ID
     * @param userId      唯一用户标识(Unique Identifier)
     * @deprecated {@link #init(Application, FusionConfig, IFusionAdSDKListener)}
     */
    @Deprecated
    public static void init(Application application, String appId, String userId, IFusionAdSDKListener listener) {
        SdkInitGate.initWithUser(application, appId, userId, listener);
    }

    /**
     * 设置唯一用户ID
     */
    @Deprecated
    public static void setUserId(String userId) {
        // Writes the static field directly, so it overrides any value kept by FusionNative.init,
        // whose first non-empty value otherwise wins.
        FusionNative.sTempUserId = userId;
    }

    /**
     * 权限声明检查
     *
     * @param activity 任意有界面的Activity
     */
    @Deprecated
    public static void requestPermissionIfNecessary(Context activity) {
        FusionNative.requestPermissionIfNecessary(activity);
    }

    /**
     * 设置是否开启个性化推荐
     *
     * @param isLimit 是否关闭,true为关闭,false为开启。
     */
    @Deprecated
    public static void setLimitPersonalAds(boolean isLimit) {
        // The context exists only after FusionNative.init has run with a non-null context. Before
        // that, this call is silently dropped and the setting is not kept for later.
        Context context = FusionNative.getContext();
        if (context != null) {
            // The Object[] is wrapped once more so varargs pass it as the single argument of
            // doExtra(Object[]).
            PluginInvoker.invoke(context,
                    "com.pelvavik.plugin.FusionAdFactory",
                    "doExtra",
                    new Class[]{Object[].class},
                    new Object[]{new Object[]{1, isLimit}});
        }
    }

    /**
     * 设置是否需要二次确认
     */
    @Deprecated
    public static void setSecondaryConfirm(boolean notNeed) {
        // Only stored here. The flag takes effect wherever sSecondaryConfirm is read.
        FusionNative.sSecondaryConfirm = notNeed;
    }

    @Deprecated
    public static void setUniqueCode(Context context, String uniqueCode) {
        // A single String argument, matching the one-entry Class[] signature.
        PluginInvoker.invoke(context,
                "com.pelvavik.plugin.FusionAdFactory",
                "setUniqueCode",
                new Class[]{String.class},
                uniqueCode);
    }

    /**
     * 加载激励视频广告
     *
     * @param context  {@link Context}
     * @param adCode   {@link AdCode}, 广告代码位和样式参数
     * @param listener {@link RewardVideoAdListener}
     */
    public static void loadRewardVideoAd(Context context, AdCode adCode, RewardVideoAdListener listener) {
        // This and the other load methods only forward to SdkInitGate, which decides what happens
        // before init.
        SdkInitGate.loadRewardVideoAd(context, adCode, listener);
    }

    /**
     * 加载激励视频广告
     *
     * @param activity {@link Activity}
     * @param adCode   {@link AdCode}, 广告代码位和样式参数
     * @param listener {@link RewardVideoAdListener}
     * @deprecated use {@link #loadRewardVideoAd(Context, AdCode, RewardVideoAdListener)} instead
     */
    @Deprecated
    public static void loadRewardVideoAd(Activity activity, AdCode adCode, RewardVideoAdListener listener) {
        SdkInitGate.loadRewardVideoAd(activity, adCode, listener);
    }

    /**
     * 加载全屏视频广告
     *
     * @param activity {@link Activity}
     * @param adCode   {@link AdCode}, 广告代码位和样式参数
     * @param listener {@link FullScreenVideoAdListener}
     */
    public static void loadFullScreenVideoAd(Activity activity, AdCode adCode, FullScreenVideoAdListener listener) {
        SdkInitGate.loadFullScreenVideoAd(activity, adCode, listener);
    }

    /**
     * 加载原生广告
     *
     * @param context  {@link Context}
     * @param adCode   {@link AdCode}, 广告代码位和样式参数
     * @param listener {@link NativeAdListener}
     */
    public static void loadNativeAd(Context context, AdCode adCode, NativeAdListener listener) {
        SdkInitGate.loadNativeAd(context, adCode, listener);
    }

    /**
     * 加载原生广告
     *
     * @param activity {@link Activity}
     * @param adCode   {@link AdCode}, 广告代码位和样式参数
     * @param listener {@link NativeAdListener}
     * @deprecated use {@link #loadNativeAd(Context, AdCode, NativeAdListener)} instead
     */
    @Deprecated
    public static void loadNativeAd(Activity activity, AdCode adCode, NativeAdListener listener) {
        SdkInitGate.loadNativeAd(activity, adCode, listener);
    }

    /**
     * 加载原生模板广告
     *
     * @param activity {@link Activity}
     * @param adCode   {@link AdCode}, 广告代码位和样式参数
     * @param listener {@link NativeExpressAdListener}
     */
    public static void loadNativeExpressAd(Activity activity, AdCode adCode, NativeExpressAdListener listener) {
        SdkInitGate.loadNativeExpressAd(activity, adCode, listener);
    }

    /**
     * 加载开屏广告
     *
     * @param context  {@link Context}
     * @param adCode   {@link AdCode}, 广告代码位和样式参数
     * @param listener {@link SplashAd2Listener}
     */
    public static void loadSplashAd2(Context context, AdCode adCode, SplashAd2Listener listener) {
        SdkInitGate.loadSplashAd2(context, adCode, listener);
    }

    @Deprecated
    public static void loadSplashAd2(Activity activity, AdCode adCode, SplashAd2Listener listener) {
        SdkInitGate.loadSplashAd2(activity, adCode, listener);
    }

    /**
     * 加载原生模板视频广告
     *
     * @param activity {@link Activity}
     * @param adCode   {@link AdCode}, 广告代码位和样式参数
     * @param listener {@link NativeExpressVideoAdListener}
     */
    public static void loadNativeExpressVideoAd(Activity activity, AdCode adCode, NativeExpressVideoAdListener listener) {
        SdkInitGate.loadNativeExpressVideoAd(activity, adCode, listener);
    }

    /**
     * 加载插屏广告
     *
     * @param activity {@link Activity}
     * @param adCode   {@link AdCode}, 广告代码位和样式参数
     * @param listener {@link InterstitialAdListener}
     */
    public static void loadInterstitialAd(Activity activity, AdCode adCode, InterstitialAdListener listener) {
        SdkInitGate.loadInterstitialAd(activity, adCode, listener);
    }

    /**
     * 加载聚合横幅广告
     *
     * @param activity      {@link Activity}
     * @param adCode        {@link AdCode} 广告代码位和样式参数
     * @param containerView 广告容器
     * @param listener      {@link BannerAdListener}
     */
    public static void loadBannerAd(Activity activity, AdCode adCode, ViewGroup containerView, BannerAdListener listener) {
        // The fourth argument is always null from this entry point.
        SdkInitGate.loadBannerAd(activity, adCode, containerView, null, listener);
    }

    /**
     * 加载消息通知横幅广告
     *
     * @param activity {@link Activity}
     * @param adCode   {@link AdCode}, 广告代码位和样式参数
     * @param listener {@link NoticeAdListener}
     */
    public static void loadNoticeAd(Activity activity, AdCode adCode, NoticeAdListener listener) {
        SdkInitGate.loadNoticeAd(activity, adCode, listener);
    }

}
