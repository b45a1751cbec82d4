/*
 * Shows a splash ad from the csj SDK. requestAd sizes an AdSlot, waits for SDK init, then loads a
 * splash with a 2500 ms timeout through SplashLoadListener. A successful load stores splashAd and
 * calls onADLoaded. render then needs that splashAd to attach the view and start its own 5-second
 * skip countdown. SDK callbacks are forwarded to adListener and reported as warm-boot or cold-boot
 * events, chosen by isFromBackground. The bidding flag picks the reported platform label, and
 * interrupted (set on click) decides what onPause and onResume do.
 */
package com.torlebex.qmad.splash.toutiaoad;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmad.adrequest.toutiao.TTAdSdkManager;
import com.torlebex.qmad.model.response.AdData;
import com.torlebex.qmad.splash.base.BaseSplashAdView;
import com.torlebex.qmad.splash.base.SplashCountDownTimerView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AdCounter;
import unnamed.AdError2;
import unnamed.AdEventRecorder;
import unnamed.AppContext;
import unnamed.SplashAdListener2;
import unnamed.ThirdPartyTracker;

/**
 * 头条开屏广告
 */
public class TTAdSplashView extends BaseSplashAdView {
    /**
     * This type code is passed to the listener on dismiss, exposure and load errors; clicks use
     * "4" instead.
     */
    public static final String AD_TYPE_SPLASH = "3";    //开屏
    public TTSplashAd splashAd;    //穿山甲开屏view
    /**
     * It only switches the reported platform label between "csjbidding" and "csj".
     */
    public boolean bidding;            //是否走竞价
    //SDK请求超时时间(单位ms)
    public static final int AD_LOAD_TIMEOUT_MS = 2500;

    public TTAdSplashView(Activity mActivity, ViewGroup adContainer, AdDataConfig data, SplashAdListener2 splashADListener) {
        super(mActivity, adContainer, data, splashADListener);
    }

    @Override
    public boolean isValid() {
        // The switch is read from sdkConfig under "csj" and counts as on when the key is absent.
        return sdkConfig.getBoolean("csj", true);
    }

    @Override
    public void render() {
        LogCat.d("splashAD", "TT showAd");
        // splashAd must already be set by onSplashAdLoad, since getSplashView is called on it
        // below.
        ready = true;

        if (null != complianceText) {
            complianceText.setVisibility(isComplianceEnabled() ? View.GONE : View.VISIBLE);
        }
        container.setVisibility(View.VISIBLE);
        loadingBottom.setVisibility(View.VISIBLE);
        logoView.setLogo(adData.getAdvertiser(), adData.getType());
        logoView.setVisibility(View.VISIBLE);
        jumpView.setVisibility(View.VISIBLE);
        View splashView = splashAd.getSplashView();
        adContainer.addView(splashView);
        //设置不开启开屏广告倒计时功能
        splashAd.setNotAllowSdkCountdown();
        final long startTime = SystemClock.elapsedRealtime();
        jumpView.startCountDown(5000L);
        // The daily show counter only advances when the config sets a positive total limit.
        if (adData.getAdShowTotal() > 0) {
            AdCounter.increase("SCREEN_AD_TODAY_TIMES_TOTAL");
        }
        jumpView.setTickFinishListener(new SplashCountDownTimerView.TickFinishListener() {
            @Override
            public void tickFinish() {
                // Once adDismissed is set, the timer's end does not dismiss a second time.
                if (!adDismissed) {
                    if (null != adListener) {
                        adListener.onADDismissed(AD_TYPE_SPLASH);
                    }
                }
                LogCat.d("splashAD", "onAdTimeOver");
            }
        });
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != adListener) {
                    adListener.onADDismissed(AD_TYPE_SPLASH);
                }
                // Pausing stops the timer from reaching tickFinish and dismissing again after the
                // skip.
                jumpView.pauseCountDown();
                // startTime was taken when render ran, so the skip report can measure time since
                // the ad appeared.
                reportSkipClick(adData.getPlacementId(), "csj", startTime);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                notifyClicked(getClass().getName());
                LogCat.d("splashAD %s %s", "tt onAdClicked", "type=" + type);
                if (null != adListener) {
                    adListener.onADClicked("4");
                }
                // Clicking usually leaves the app, so this flag makes onPause freeze the countdown
                // and onResume dismiss the splash.
                interrupted = true;
                // Third-party click tracking needs a concrete AdData, a non-empty click URL and at
                // least one macro argument.
                if (adData instanceof AdData) {
                    AdData requestData = (AdData) adData;
                    if (!TextUtils.isEmpty(requestData.getThird_click())) {
                        if (requestData.getMacro_args() != null && requestData.getMacro_args().length > 0) {
                            //统计第三方点击监测
                            ThirdPartyTracker.getInstance().report(requestData.getThird_click(), requestData.getMacro_args(), null);
                        }
                    }
                }

                if (adData.isFromBackground()) {
                    AdEventRecorder.getInstance().record("后台开屏广告点击", adData);
                    // Click reports pass false as the last flag, while exposure, render and
                    // request reports pass true.
                    reportAdRequest("launch_warmboot_#_adclick", adData.getPlacementId(),
                            bidding ? "csjbidding" : "csj", "", getEcpmLevel(), false);
                } else {
                    AdEventRecorder.getInstance().record("开屏广告点击", adData);
                    reportAdRequest("launch_coldboot_#_adclick", adData.getPlacementId(),
                            bidding ? "csjbidding" : "csj", "", getEcpmLevel(), false);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                notifyShown(getClass().getName());
                LogCat.d("splashAD", "tt onAdShow");
                if (null != adListener) {
                    adListener.onADExposure(AD_TYPE_SPLASH);
                }
                // Exposure tracking follows the same three conditions as click tracking, using the
                // expose URL.
                if (adData instanceof AdData) {
                    AdData requestData = (AdData) adData;
                    if (!TextUtils.isEmpty(requestData.getThird_expose())) {
                        if (requestData.getMacro_args() != null && requestData.getMacro_args().length > 0) {
                            //统计第三方曝光监测
                            ThirdPartyTracker.getInstance().report(requestData.getThird_expose(), requestData.getMacro_args(), null);
                        }
                    }
                }

                if (adData.isFromBackground()) {

                    AdEventRecorder.getInstance().record("后台开屏广告展示", adData);
                    reportAdRequest("launch_warmboot_#_adexpose", adData.getPlacementId(),
                            bidding ? "csjbidding" : "csj", "", getEcpmLevel(), true);
                } else {
                    AdEventRecorder.getInstance().record("开屏广告展示", adData);
                    reportAdRequest("launch_coldboot_#_adexpose", adData.getPlacementId(),
                            bidding ? "csjbidding" : "csj", "", getEcpmLevel(), true);
                }
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onAdTimeOver() {
            }
        });
        // 上报广告渲染
        if (adData.isFromBackground()) {
            reportAdRequest("launch_warmboot_#_adrender", adData.getPlacementId(),
                    bidding ? "csjbidding" : "csj", "", getEcpmLevel(), true);
        } else {
            reportAdRequest("launch_coldboot_#_adrender", adData.getPlacementId(),
                    bidding ? "csjbidding" : "csj", "", getEcpmLevel(), true);
        }
        reportRequestSucceed("csj", "");
    }

    @Override
    public void onDestroy() {
        // Teardown only freezes the countdown and leaves the SDK view in the container.
        if (null != jumpView) {
            jumpView.pauseCountDown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without a click, pausing leaves the countdown running.
        if (interrupted) {
            if (null != jumpView) {
                jumpView.pauseCountDown();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back after a click ends the splash instead of resuming it.
        if (interrupted) {
            if (null != adListener) {
                adListener.onADDismissed(AD_TYPE_SPLASH);
            }
        }
    }

    @Override
    public void requestAd() {
        super.requestAd();
        LogCat.d("splashAD", "TT requestAdView");
        //创建一个新的广告请求对象，该参数决定了请求可以支持的广告样式。
        int width = KMScreenUtil.getScreenWidth(activity);
        // Height follows a 9:16 portrait ratio with integer division, for example width 1080 gives
        // 1920 and width 1000 gives 16000/9 = 1777.
        int height = width * 16 / 9;
        int widthDp = KMScreenUtil.getPhoneWindowWidthDp(activity);
        int heightDp = KMScreenUtil.getPhoneWindowHeightDp(activity);
        if (AppContext.isDebug()) {
            LogCat.d("csj_concur splashAD===>", "TT requestAdView width=" + width + ", height=" + height + ", widthDp=" + widthDp + ", heightDp=" + heightDp);
        }
        // The image size is in pixels, while the express size is the window size in dp.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adData.getPlacementId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .build();
        // Loading waits for the SDK init callback, and the final adSlot is captured for that
        // callback.
        TTAdSdkManager.init(adData.getAppId(), new TTAdSdkManager.InitCallback() {
            @Override
            public void onReady() {
                TTAdSdkManager.getManager().createAdNative(AppContext.getContext())
                        .loadSplashAd(adSlot, new SplashLoadListener(adListener, AD_TYPE_SPLASH), AD_LOAD_TIMEOUT_MS);
            }
        });
    }

    /**
     * 穿山甲开屏广告加载回调
     */
    public class SplashLoadListener implements TTAdNative.SplashAdListener {

        /**
         * This listener is fixed at construction, while onSplashAdLoad also calls the outer
         * adListener for onADLoaded.
         */
        public SplashAdListener2 listener;
        public String adType;

        public SplashLoadListener(SplashAdListener2 splashADListener, String type) {
            adType = type;
            listener = splashADListener;
        }

        @Override
        public void onError(int code, String message) {
            LogCat.d("splashAD", "tt onError");
            if (null != listener) {
                // The listener hears the failure first, then the failure is reported with the SDK
                // code as a string and "1" as the result.
                listener.onADError(adType, new AdError2(code, message));
            }

            // 广告请求失败
            reportRequestResult("csj", adData.getPlacementId(),
                    code + "", "1", adData.isFromBackground(),
                    message, adData.getRequestIdEvent(), adData.getHighPriceTimeout());

            if (adData.isFromBackground()) {
                AdEventRecorder.getInstance().record("后台开屏广告请求失败",adData);
                reportAdRequest("launch_warmboot_#_adreqfail", adData.getPlacementId(),
                        bidding ? "csjbidding" : "csj", code + "", getEcpmLevel(), true);
            } else {
                AdEventRecorder.getInstance().record("开屏广告请求失败", adData);
                reportAdRequest("launch_coldboot_#_adreqfail", adData.getPlacementId(),
                        bidding ? "csjbidding" : "csj", code + "", getEcpmLevel(), true);
            }

        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            LogCat.d("splashAD", "tt onSplashAdLoad");
            // A null ad is passed to the listener as an error, but no request result is reported
            // for it.
            if (ad == null) {
                if (null != listener) {
                    listener.onADError(adType, new AdError2(0, "onSplashAdLoad but ad is null"));
                }
                return;
            }

            // 广告请求成功
            reportLoadResult("csj", adData.getPlacementId(), "", "0",
                    adData.isFromBackground(), adData.getRequestIdEvent(), adData.getHighPriceTimeout());

            // When getMultiLevel() is 2, the SDK's "price" extra becomes the ecpm level. This
            // happens before the success reports below, so they carry that price.
            if (getMultiLevel() == 2) {
                Object price = ad.getMediaExtraInfo().get("price");
                if (price != null) {
                    setEcpmLevel(String.valueOf(price));
                    LogCat.d("csjBidding", "ecpm=" + price);
                }
            }

            // Storing the ad before onADLoaded lets the listener call render right away.
            splashAd = ad;
            adListener.onADLoaded(TTAdSplashView.this);

            if (adData.isFromBackground()) {
                AdEventRecorder.getInstance().record("后台开屏广告请求成功",adData);
                reportAdRequest("launch_warmboot_#_adreqsucc", adData.getPlacementId(),
                        bidding ? "csjbidding" : "csj", "", getEcpmLevel(), true);
            } else {
                AdEventRecorder.getInstance().record("开屏广告请求成功", adData);
                reportAdRequest("launch_coldboot_#_adreqsucc", adData.getPlacementId(),
                        bidding ? "csjbidding" : "csj", "", getEcpmLevel(), true);
            }
        }

        @Override
        public void onTimeout() {
            if (null != listener) {
                // A timeout is reported with code "99" and -1 in place of the high-price timeout.
                listener.onADError(adType, new AdError2(0, "load ad time out"));
            }
            // 广告请求超时
            reportLoadTimeout("csj", adData.getPlacementId(), "99",
                    adData.isFromBackground(), adData.getRequestIdEvent(), -1);

        }
    }

    public TTSplashAd getSplashAd() {
        return splashAd;
    }

    public boolean isBidding() {
        return bidding;
    }

    /**
     * Set this before requestAd so every report from this view carries the right label.
     */
    public void setBidding(boolean TTBidding) {
        this.bidding = TTBidding;
    }

    /**
     * Nothing happens here; the ad is actually displayed in render.
     */
    @Override
    public void show() {
    }
}
