/*
 * Loads and shows one splash ad through the KsAdSDK and passes its lifecycle to a SplashAdListener
 * and several reporting helpers. requestAd starts the SDK, works out a numeric placement id and
 * asks the load manager for an ad, with this object as the callback. onSplashScreenAdLoad stores
 * the ad and calls onADLoaded; onError reports a failed load. render then shows the shared splash
 * widgets and calls showSplashScreenAd, which adds the SDK view, starts a five-second countdown
 * and wires the ad and timer callbacks. The interrupted flag set on an ad click ties onPause and
 * onResume to that click, and each event is filed under a warm-boot or cold-boot label chosen by
 * adData.isFromBackground().
 */
package com.torlebex.qmad.splash.ksad;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmad.model.response.AdData;
import com.torlebex.qmad.splash.base.BaseSplashAdView;
import com.torlebex.qmad.splash.base.SplashCountDownTimerView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.tencent.bugly.crashreport.CrashReport;

import unnamed.AdCounter;
import unnamed.AdError;
import unnamed.AdEventRecorder;
import unnamed.SdkInitHelper;
import unnamed.SplashAdListener;
import unnamed.ThirdPartyTracker;

public class KSAdSplashView extends BaseSplashAdView implements KsLoadManager.SplashScreenAdListener {

    /**
     * Serves both as the key looked up in sdkConfig and as the platform tag passed to every report
     * call.
     */
    public static final String PLATFORM = "ks";

    /**
     * Set by onSplashScreenAdLoad, even to null. render hands it to showSplashScreenAd, which
     * calls getView on it, so render must run only after a non-null load.
     */
    public KsSplashScreenAd splashScreenAd;

    public KSAdSplashView(Activity activity, ViewGroup rootContainer, AdDataConfig adDataConfig, SplashAdListener adListener) {
        super(activity, rootContainer, adDataConfig, adListener);
    }

    /**
     * Left empty because this class displays the ad in render.
     */
    @Override
    public void show() {
    }

    @Override
    public void render() {
        LogCat.d("splashAD", "KS showAd");
        ready = true;
        container.setVisibility(View.VISIBLE);
        loadingBottom.setVisibility(View.VISIBLE);
        logoView.setAdInfo(adData.getAdvertiser(), adData.getType());
        logoView.setVisibility(View.VISIBLE);
        jumpView.setVisibility(View.VISIBLE);
        // The compliance text is shown when isComplianceEnabled() is false and hidden otherwise.
        // Both branches null-check because the base class may not have created that view.
        if (!isComplianceEnabled()) {
            TextView complianceText = this.complianceText;
            if (complianceText != null) {
                complianceText.setVisibility(View.VISIBLE);
            }
        } else {
            TextView complianceText = this.complianceText;
            if (complianceText != null) {
                complianceText.setVisibility(View.GONE);
            }
        }

        // The ad view and countdown are attached before the success report, so the report follows
        // the actual show call.
        showSplashScreenAd(splashScreenAd);
        reportRequestSucceed(PLATFORM, "");
    }

    @Override
    public boolean isValid() {
        // Defaults to true, so this platform stays enabled unless the config stores false under
        // "ks".
        return sdkConfig.getBoolean(PLATFORM, true);
    }

    @Override
    public void requestAd() {
        super.requestAd();
        LogCat.d("splashAD", "KS requestAdView");

        try {
            long initStart = System.currentTimeMillis();
            SdkInitHelper.initKS(adData.getAppId());
            // The flag lives on the recorder singleton, so the cold-boot init time is reported
            // once per process. For example, initStart 1000 and a finish at 1040 logs 40.
            if (!AdEventRecorder.getInstance().coldbootInitialized) {
                LogCat.d("20220506 ks", "launch_coldboot_initialize_succeed " + (System.currentTimeMillis() - initStart));
                AdEventRecorder.getInstance().coldbootInitialized = true;
                reportColdbootInit(PLATFORM, initStart);
            }
        } catch (Exception e) {
            adListener.onADError("10", new AdError(999998, "ks sdk init failure"));
            return;
        }
        long placementId;
        // A null or non-numeric placement id makes parseLong throw, which drops to the fallback.
        try {
            placementId = Long.parseLong(adData.getPlacementId());
        } catch (Exception e) {
            // fall back to the default placement id
            placementId = Long.parseLong("524900002");
        }
        // A failure to build the scene or start the load is posted to crash reporting as well as
        // to the listener, with a default AdError.
        try {
            KsScene scene = new KsScene.Builder(placementId).build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, this);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Throwable("开屏:" + "ks build failure"));
            adListener.onADError("10", new AdError());
        }
    }

    @Override
    public void onRequestResult(int code) {
        LogCat.d("splashAD", "KS onRequestResult" + code);
    }

    @Override
    public void onError(int code, String msg) {
        LogCat.d("splashAD", "KS onError");
        if (adListener != null) {
            adListener.onADError("10", new AdError(code, msg));
        }
        reportTimeoutDefault(PLATFORM, adData.getPlacementId(), "" + code, adData.isFromBackground(), adData.getRequestIdEvent(), adData.getHighPriceTimeout());
        if (adData.isFromBackground()) {
            AdEventRecorder.getInstance().record("后台开屏广告请求失败", adData);
            reportAdRequest("launch_warmboot_#_adreqfail", adData.getPlacementId(), PLATFORM, code + "", "", true);
        } else {
            AdEventRecorder.getInstance().record("开屏广告请求失败", adData);
            reportAdRequest("launch_coldboot_#_adreqfail", adData.getPlacementId(), PLATFORM, code + "", "", true);
        }
    }

    @Override
    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
        // Stored before the null check, so a null load also clears any earlier ad.
        splashScreenAd = ksSplashScreenAd;
        if (ksSplashScreenAd == null) {
            adListener.onADError("10", new AdError(0, "ks KsSplashScreenAd is null"));
            return;
        }

        // "0" marks a successful response in the timeout report, while onError passes the SDK's
        // error code instead.
        reportTimeout(PLATFORM, adData.getPlacementId(), "", "0", adData.isFromBackground(), adData.getRequestIdEvent(), adData.getHighPriceTimeout());
        // The ad's eCPM is recorded, as a string, only when this view is at the first level.
        if (isFirstLevel()) {
            setEcpmLevel(ksSplashScreenAd.getECPM() + "");
        }

        // The listener hears of the load before the request-success event is recorded.
        adListener.onADLoaded(this);
        if (adData.isFromBackground()) {
            AdEventRecorder.getInstance().record("后台开屏广告请求成功", adData);
            reportAdRequest("launch_warmboot_#_adreqsucc", adData.getPlacementId(), PLATFORM, "", "", true);
        } else {
            AdEventRecorder.getInstance().record("开屏广告请求成功", adData);
            reportAdRequest("launch_coldboot_#_adreqsucc", adData.getPlacementId(), PLATFORM, "", "", true);
        }
    }

    public final void showSplashScreenAd(KsSplashScreenAd splashScreenAd) {

        // The SDK builds the ad view and calls this listener for clicks, show errors, exposure and
        // download-dialog events.
        final View view = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                reportClick(this.getClass().getName());
                LogCat.d("splashAD %s %s", "ks onAdClicked", "type=10");
                if (adListener != null) {
                    adListener.onADClicked("10");
                }

                // The flag lets onResume dismiss the splash once the user comes back from wherever
                // the click led.
                interrupted = true;
                if (adData instanceof AdData) {
                    // Third-party click tracking runs only when adData is an AdData, the URL is
                    // non-empty and there is at least one macro argument.
                    if (!TextUtils.isEmpty(adData.getThird_click()) && ((AdData) adData).getMacro_args() != null && ((AdData) adData).getMacro_args().length > 0)
                        ThirdPartyTracker.getInstance().track(adData.getThird_click(), ((AdData) adData).getMacro_args(), null);
                }

                if (adData.isFromBackground()) {
                    AdEventRecorder.getInstance().record("后台开屏广告点击", adData);
                    reportAdRequest("launch_warmboot_#_adclick", adData.getPlacementId(), PLATFORM, "", "", false);
                } else {
                    AdEventRecorder.getInstance().record("开屏广告点击", adData);
                    reportAdRequest("launch_coldboot_#_adclick", adData.getPlacementId(), PLATFORM, "", "", false);
                }
            }

            @Override
            public void onAdShowError(int code, String msg) {
                LogCat.d("splashAD", "ks onAdShowError");
                if (adListener != null) {
                    adListener.onADError("10", new AdError(code, msg));
                }
                reportTimeoutDefault(PLATFORM, adData.getPlacementId(), code + "", adData.isFromBackground(), adData.getRequestIdEvent(), adData.getHighPriceTimeout());
                if (adData.isFromBackground()) {
                    AdEventRecorder.getInstance().record("后台开屏广告请求失败", adData);
                    reportAdRequest("launch_warmboot_#_adreqfail", adData.getPlacementId(), PLATFORM, code + "", "", true);
                } else {
                    AdEventRecorder.getInstance().record("开屏广告请求失败", adData);
                    reportAdRequest("launch_coldboot_#_adreqfail", adData.getPlacementId(), PLATFORM, code + "", "", true);
                }
            }

            @Override
            public void onAdShowStart() {
                reportExpose(this.getClass().getName());
                LogCat.d("splashAD", "ks onAdShowStart");
                if (adListener != null) {
                    adListener.onADExposure("10");
                }
                if (adData instanceof AdData) {
                    if (!TextUtils.isEmpty(adData.getThird_expose()) && ((AdData) adData).getMacro_args() != null && ((AdData) adData).getMacro_args().length > 0)
                        ThirdPartyTracker.getInstance().track(adData.getThird_expose(), ((AdData) adData).getMacro_args(), null);
                }

                if (adData.isFromBackground()) {
                    AdEventRecorder.getInstance().record("后台开屏广告展示", adData);
                    reportAdRequest("launch_warmboot_#_adexpose", adData.getPlacementId(), PLATFORM, "", "", true);
                } else {
                    AdEventRecorder.getInstance().record("开屏广告展示", adData);
                    reportAdRequest("launch_coldboot_#_adexpose", adData.getPlacementId(), PLATFORM, "", "", true);
                }
            }

            @Override
            public void onAdShowEnd() {
                LogCat.d("splashAD", "ks onAdShowEnd");
            }

            @Override
            public void onSkippedAd() {
                LogCat.d("splashAD", "ks onSkippedAd");
            }

            @Override
            public void onDownloadTipsDialogShow() {
                jumpView.pauseCountDown();
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                jumpView.resumeCountDown();
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                jumpView.resumeCountDown();
            }
        });
        // The view is added only if the activity is still alive. removeAllViews leaves exactly one
        // ad view in the container.
        if (!activity.isFinishing()) {
            adContainer.removeAllViews();
            adContainer.addView(view);
        }
        // Taken when the countdown starts, so reportSplashClick can measure time from this point
        // to a skip tap.
        final long elapsedRealTime = SystemClock.elapsedRealtime();
        jumpView.startCountDown(5000L);
        // The daily show counter goes up only when a positive total limit is configured.
        if (adData.getAdShowTotal() > 0) {
            AdCounter.increment("SCREEN_AD_TODAY_TIMES_TOTAL");
        }


        jumpView.setTickFinishListener(new SplashCountDownTimerView.TickFinishListener() {
            @Override
            public void tickFinish() {
                // When the timer runs out the splash is dismissed only if the view is not paused.
                // The log line runs either way.
                if (!paused) {
                    if (adListener != null) {
                        adListener.onADDismissed("10");
                    }
                }
                LogCat.d("splashAD", "ks tickFinish");

            }
        });
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (adListener != null) {
                    adListener.onADDismissed("10");
                }
                jumpView.pauseCountDown();
                reportSplashClick(adData.getPlacementId(), PLATFORM, elapsedRealTime);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the countdown so it does not keep ticking after the view is destroyed.
        if (jumpView != null) {
            jumpView.pauseCountDown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only after an ad click, so a plain background switch leaves the countdown
        // running.
        if (interrupted && jumpView != null) {
            jumpView.pauseCountDown();
        }
    }

    @Override
    public void onResume() {
        // Returning after an ad click dismisses the splash instead of resuming the countdown.
        if (interrupted) {
            if (adListener != null) {
                adListener.onADDismissed("10");
            }
        }
    }

}
