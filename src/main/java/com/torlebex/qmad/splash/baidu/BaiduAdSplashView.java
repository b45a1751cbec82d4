/*
 * Loads and shows a splash ad through the Mobads SDK's SplashAd on top of the shared
 * BaseSplashAdView overlay. requestAd initialises the SDK, builds the request extras and starts a
 * load, and the inner SplashListener reports the outcome to the listener and the event recorders.
 * render then shows the ad in adContainer and arms a 3-second show timeout. onAdPresent cancels
 * that timeout and wires up the logo, compliance text and the 5-second skip countdown. The SDK's
 * download-dialog callbacks pause and resume that countdown, and onDestroy stops the countdown,
 * destroys the ad and drops pending timeouts.
 */
package com.torlebex.qmad.splash.baidu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.torlebex.qmad.model.response.AdData;
import com.torlebex.qmad.splash.base.BaseSplashAdView;
import com.torlebex.qmad.splash.base.SplashCountDownTimerView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

import unnamed.AdCounter;
import unnamed.AdError2;
import unnamed.AdEventRecorder;
import unnamed.AppConfig;
import unnamed.BdSdkInitializer;
import unnamed.SplashAdListener2;
import unnamed.ThirdPartyTracker;

public class BaiduAdSplashView extends BaseSplashAdView implements SplashAd.SplashAdDownloadDialogListener {

    public static final String TAG = "BaiduAdSplashView";

    /**
     * Stays null until requestAd gets past SDK init, so render and onDestroy guard on it.
     */
    public SplashAd splashAd;
    /**
     * Set by the render timeout; once true, a late onAdPresent still reports exposure but skips
     * all overlay setup. requestAd resets it.
     */
    public boolean presented = false; // 展示超时后置为 true
    public static boolean dialogFrameEnabled;
    public static final String DIALOG_FRAME_KEY = "use_dialog_frame";
    public static final String LIMIT_REGION_CLICK_KEY = "limitRegionClick";
    /**
     * Bound to the main looper so the timeout runnable runs on the UI thread. Both onAdPresent and
     * onDestroy clear everything queued here by passing a null token.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public BaiduAdSplashView(Activity activity, ViewGroup adContainer, AdDataConfig adData, SplashAdListener2 adListener) {
        super(activity, adContainer, adData, adListener);
    }

    @Override
    public boolean isValid() {
        // Availability comes from the "bd" entry of adSdkConfig, with true passed as the fallback
        // value.
        return adSdkConfig.getBoolean("bd", true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void requestAd() {
        super.requestAd();
        // Start time for the cold-boot init log and the forwarded init-succeeded event.
        long requestTime = System.currentTimeMillis();
        LogCat.d("splashAD", "BD requestAdView");
        try {
            //自己初始化
            BdSdkInitializer.init(activity, adData.getAppId());
            // The flag lives on the recorder singleton, so the init success is forwarded once, not
            // on every request.
            if (!AdEventRecorder.getInstance().initReported) {
                LogCat.d("20220506 baidu", "launch_coldboot_initialize_succeed " + (System.currentTimeMillis() - requestTime));
                AdEventRecorder.getInstance().initReported = true;
                forwardColdInitIeSucceeded("baidu", requestTime);
            }
        } catch (Exception e) {
            // Init failure is reported under type "4" with code 999997, and no load is attempted.
            adListener.onADFailed("4", new AdError2(999997, "bd sdk init error"));
            return;
        }
        // Only the exact string "1" enables region-limited clicks. Any other value, including
        // null, sends "false".
        String limitRegionClick = AppConfig.getInstance().getLimitRegionClick(activity);
        RequestParameters builder = new RequestParameters.Builder()
                .addExtra(DIALOG_FRAME_KEY, "true")
                .addExtra(LIMIT_REGION_CLICK_KEY, "1".equals(limitRegionClick) ? "true" : "false")
                .build();
        // Type "4" is the same code used for init failure, onResume dismissal and clicks, so every
        // callback from this view reports under one type.
        splashAd = new SplashAd(activity, adData.getPlacementId(), builder, new SplashListener(adListener, "4"));
        splashAd.setDownloadDialogListener(this);
        // The result arrives later through SplashListener.onADLoaded or onAdFailed.
        splashAd.load();
        // Clears a timeout flag left over from an earlier render, so this request's onAdPresent
        // sets up the overlay.
        presented = false;
    }

    @Override
    public void render() {
        // Without a SplashAd (init failed or requestAd not called), nothing is shown, no timeout
        // is armed and no success is reported.
        if (splashAd != null) {
            LogCat.d("splashAD", "BD showAd");
            // A transparent background lets the ad drawn into adContainer show through the overlay
            // container.
            container.setBackground(ContextCompat.getDrawable(activity, com.torlebex.qmad.R.color.transparent));
            container.setVisibility(View.VISIBLE);
            splashAd.show(adContainer);
            // If onAdPresent has not cleared this within 3000 ms, the listener hears
            // onADShowTimeout. presented is set only when a listener exists.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onADShowTimeout();
                        presented = true;
                    }
                }
            }, 3000);
            // Request success is reported as soon as show is called, not when the ad actually
            // presents.
            reportRequestSucceed("baidu", "");
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void onResume() {
        if (stopped) {
            if (adListener != null) {
                adListener.onADDismissed("4");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (jumpView != null) {
            jumpView.pauseCountDown();
        }
        if (splashAd != null) {
            splashAd.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void adDownloadWindowClose() {
        LogCat.d(TAG, "adDownloadWindowClose");
        jumpView.resumeCountDown();
    }

    @Override
    public void adDownloadWindowShow() {
        LogCat.d(TAG, "adDownloadWindowShow");
        jumpView.pauseCountDown();
    }

    @Override
    public void onADPermissionShow() {
        LogCat.d(TAG, "onADPermissionShow");
    }

    @Override
    public void onADPermissionClose() {
        LogCat.d(TAG, "onADPermissionClose");
    }

    @Override
    public void onADPrivacyLpShow() {
        LogCat.d(TAG, "onADPrivacyLpShow");
        interrupted = false;
    }

    @Override
    public void onADPrivacyLpClose() {
        LogCat.d(TAG, "onADPrivacyLpClose");
    }

    /**
     * Created in requestAd with the same adListener object, so listener and the outer adListener
     * refer to the same object here.
     */
    public class SplashListener implements SplashInteractionListener {
        public SplashAdListener2 listener;
        public String adType;

        public SplashListener(SplashAdListener2 listener, String type) {
            adType = type;
            this.listener = listener;
        }

        @Override
        public void onADLoaded() {
            LogCat.d("splashAD", "BD onADLoaded");
            reportAdLoaded("baidu", adData.getPlacementId(), "", "0", adData.isFromBackground(), adData.getRequestIdEvent(), adData.getHighPriceTimeout());
            // Only a first-level ad records the SDK's ECPM level.
            if (isFirstLevel()) {
                setEcpmLevel(splashAd.getECPMLevel());
            }
            listener.onADLoaded(BaiduAdSplashView.this);
            // Background requests are logged as warm-boot events, all others as cold-boot events.
            // The same split is used for click, expose and failure.
            if (adData.isFromBackground()) {
                AdEventRecorder.getInstance().recordEvent("后台开屏广告请求成功", adData);
                reportEvent("launch_warmboot_#_adreqsucc", adData.getPlacementId(), "baidu", "", "", true);
            } else {
                AdEventRecorder.getInstance().recordEvent("开屏广告请求成功", adData);
                reportEvent("launch_coldboot_#_adreqsucc", adData.getPlacementId(), "baidu", "", "", true);
            }
        }

        @Override
        public void onAdClick() {
            if (adListener != null) {
                adListener.onADClicked("4");
            }
            // getClass() here yields the inner SplashListener class name, not BaiduAdSplashView.
            reportClick(getClass().getName());
            interrupted = true;
            // Third-party click tracking fires only for an AdData with a non-empty click URL and
            // at least one macro argument.
            if (adData instanceof AdData) {
                AdData adDataObject = (AdData) adData;
                if (!TextUtils.isEmpty(adDataObject.getThird_click()) && adDataObject.getMacro_args() != null &&
                        adDataObject.getMacro_args().length > 0) {
                    ThirdPartyTracker.getInstance().track(adDataObject.getThird_click(), adDataObject.getMacro_args(), null);
                }
            }
            if (adData.isFromBackground()) {
                AdEventRecorder.getInstance().recordEvent("后台开屏广告点击", adData);
                reportEvent("launch_warmboot_#_adclick", adData.getPlacementId(), "baidu", "", "", false);
            } else {
                AdEventRecorder.getInstance().recordEvent("开屏广告点击", adData);
                reportEvent("launch_coldboot_#_adclick", adData.getPlacementId(), "baidu", "", "", false);
            }
        }

        @Override
        public void onAdPresent() {
            reportExpose(getClass().getName());
            LogCat.d("splashAD", "BD onADPresent");
            // Cancels the pending render timeout, since that runnable is the only thing this code
            // posts to handler.
            handler.removeCallbacksAndMessages(null);
            if (presented) {
                return;
            }
            // Overlay views are revealed only after the SDK confirms presentation.
            loadingBottom.setVisibility(View.VISIBLE);
            if (shouldHideSkipText()) {
                if (complianceText != null) {
                    complianceText.setVisibility(View.GONE);
                }
            } else {
                if (complianceText != null) {
                    complianceText.setVisibility(View.VISIBLE);
                }
            }
            adLogoView.bindAdInfo(adData.getAdvertiser(), adData.getType());
            adLogoView.setVisibility(View.VISIBLE);
            jumpView.setVisibility(View.VISIBLE);
            ready = true;
            if (listener != null) {
                listener.onADPresent(adType);
            }
            // Elapsed-realtime start mark, so reportSkipClick can measure how long the ad was on
            // screen before the skip.
            final long startTime = SystemClock.elapsedRealtime();
            // Counts down 5000 ms. tickFinish then dismisses unless the view has been stopped.
            jumpView.startCountDown(5000);

            jumpView.setTickFinishListener(new SplashCountDownTimerView.TickFinishListener() {
                @Override
                public void tickFinish() {
                    LogCat.d("splashAD", "BD tickFinish   " + stopped);
                    if (!stopped) {
                        if (listener != null) {
                            listener.onADDismissed(adType);
                        }
                    }
                }
            });

            jumpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onADDismissed(adType);
                    }
                    // Pausing after a skip stops tickFinish from sending a second onADDismissed.
                    jumpView.pauseCountDown();
                    reportSkipClick(adData.getPlacementId(), "baidu", startTime);
                }
            });
            // The daily show counter is incremented only when the ad config sets a positive show
            // total.
            if (adData.getAdShowTotal() > 0) {
                AdCounter.increment("SCREEN_AD_TODAY_TIMES_TOTAL");
            }
            if (adData instanceof AdData) {
                AdData adDataObject = (AdData) adData;
                if (!TextUtils.isEmpty(adDataObject.getThird_expose()) && adDataObject.getMacro_args() != null &&
                        adDataObject.getMacro_args().length > 0) {
                    ThirdPartyTracker.getInstance().track(adDataObject.getThird_expose(), adDataObject.getMacro_args(), null);
                }
            }

            if (adData.isFromBackground()) {
                AdEventRecorder.getInstance().recordEvent("后台开屏广告展示", adData);
                reportEvent("launch_warmboot_#_adexpose", adData.getPlacementId(), "baidu", "", "", true);
            } else {
                AdEventRecorder.getInstance().recordEvent("开屏广告展示", adData);
                reportEvent("launch_coldboot_#_adexpose", adData.getPlacementId(), "baidu", "", "", true);
            }
        }

        @Override
        public void onAdFailed(String s) {
            LogCat.d("splashAD", "BD onAdFailed  " + s);
            reportAdFailed("baidu", adData.getPlacementId(), s, adData.isFromBackground(), adData.getRequestIdEvent(), adData.getHighPriceTimeout());
            if (adData.isFromBackground()) {
                AdEventRecorder.getInstance().recordEvent("后台开屏广告请求失败", adData);
                reportEvent("launch_warmboot_#_adreqfail", adData.getPlacementId(), "baidu", s, "", true);
            } else {
                AdEventRecorder.getInstance().recordEvent("开屏广告请求失败", adData);
                reportEvent("launch_coldboot_#_adreqfail", adData.getPlacementId(), "baidu", s, "", true);
            }
            if (listener != null) {
                // SDK failures carry code 0 plus the SDK's message, unlike the 999997 code used
                // for init failure.
                listener.onADFailed(adType, new AdError2(0, s));
            }
        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onAdDismissed() {
            LogCat.i("splashAD", "BD onADDismissed");
        }

        @Override
        public void onAdCacheSuccess() {

        }

        @Override
        public void onAdCacheFailed() {

        }
    }

}
