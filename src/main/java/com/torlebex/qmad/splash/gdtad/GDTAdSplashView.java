/*
 * Runs one GDT splash ad inside the shared splash view. requestAd starts the SDK and fetches an ad
 * without showing it. The inner listener takes the SDK callbacks, forwards them to the
 * SplashAdListener2 under type "2", and records request, exposure and click events as warm or cold
 * boot. render then shows the fetched ad in adContainer. Calls depend on splashAD, which is set
 * only in requestAd, and on the flags gdtBidding, noAd and the base paused flag.
 */
package com.torlebex.qmad.splash.gdtad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.torlebex.qmad.R;
import com.torlebex.qmad.model.response.AdData;
import com.torlebex.qmad.splash.base.BaseSplashAdView;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.rom.RomUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import unnamed.AdCounter;
import unnamed.AdError2;
import unnamed.AppContext;
import unnamed.AdEventRecorder;
import unnamed.SplashAdListener2;
import unnamed.StatusBarUtil;
import unnamed.ThirdPartyTracker;

/**
 * 广点通 开屏控制类
 */
public class GDTAdSplashView extends BaseSplashAdView {
    public static boolean initialized;
    /**
     * Assigned in requestAd; it stays null until then, or if SDK setup throws, and render skips
     * showAd in that case.
     */
    public SplashAD splashAD;
    /**
     * gdt是否竞价，默认未竞价
     */
    public boolean gdtBidding;
    /**
     * 是否已回调过无广告
     */
    public boolean noAd = false;

    public GDTAdSplashView(Activity activity, ViewGroup adContainer, AdDataConfig adData, SplashAdListener2 listener) {
        super(activity, adContainer, adData, listener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 开屏广告是否可用
     */
    @Override
    public boolean isValid() {
        // The "gdt" switch in the SDK config decides this; because true is passed as the default,
        // the source stays enabled unless the key is set to false.
        return sdkConfig.getBoolean("gdt", true);
    }

    /**
     * 展示开屏广告
     */
    @Override
    public void render() {
        LogCat.d("splashAD", "GDT showAd");
        // Makes the outer container transparent and visible before the ad is placed into
        // adContainer.
        container.setBackground(ContextCompat.getDrawable(activity, R.color.transparent));
        container.setVisibility(View.VISIBLE);
        if (splashAD != null) {
            if (StatusBarUtil.hasNotch(activity)) {
                // 有刘海时将广告容器下移刘海高度
                int height = StatusBarUtil.getNotchHeight(activity);
                if (height > 0) {
                    // The cast requires adContainer to sit in a RelativeLayout, otherwise it
                    // throws ClassCastException.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                    // Only the top margin changes; for example, an 80 px notch moves the ad 80 px
                    // down while the other edges stay at 0.
                    lp.setMargins(0, height, 0, 0);
                    adContainer.setLayoutParams(lp);
                    LogCat.d("splashAD", "广点通开屏下移 " + height);
                }
            }
            splashAD.showAd(adContainer);
        }
        // Runs whether or not showAd was reached, with the ecpm level that onADLoaded stored.
        reportRequestSucceed("gdt", getEcpmLevel());
    }

    @Override
    public void show() {

    }

    @Override
    public void onResume() {
        // When the view came back from a pause, resuming ends the splash by reporting dismissal
        // with type "2"; the SDK's own dismissal callback is ignored while paused, so this is the
        // path that closes it.
        if (paused) {
            if (adListener != null) {
                adListener.onADDismissed("2");
            }
        }
    }

    /**
     * 初始化广点通开屏
     */
    @Override
    public void requestAd() {
        // On a Google Pixel reporting system version "P", the request fails at once with a default
        // AdError2 and no SDK call is made.
        if ("google".equals(RomUtil.getDeviceBrand()) && "Pixel".equals(RomUtil.getSystemModel()) && "P".equals(RomUtil.getSystemVersion())) {
            LogCat.d("Google piexl广点通报错");
            if (adListener != null) {
                adListener.onAdFailed("2", new AdError2());
            }
            return;
        }
        boolean floatPush = "GiONEE".equalsIgnoreCase(Build.DEVICE);
        // The base request runs before SDK timing starts, so its work is not counted in the init
        // duration.
        super.requestAd();
        LogCat.d("splashAD", "GDT requestAdView");
        // An empty app id is replaced with a fixed id so that GDTAdSdk.init always gets a
        // non-empty value.
        if (TextUtils.isEmpty(adData.getAppId())) {
            adData.setAppId("YOUR_GDT_APP_ID");
        }
        try {
            long sdkInitStart = System.currentTimeMillis();
            GDTAdSdk.init(AppContext.getContext(), adData.getAppId());
            // The recorder is a shared singleton, so the cold boot init event is reported only
            // once per process, on the first request that reaches this point.
            if (!AdEventRecorder.getInstance().launchInitialized) {
                long sdkInitEnd = System.currentTimeMillis();
                LogCat.d("20220506 gdt", "launch_coldboot_initialize_succeed " + (sdkInitEnd - sdkInitStart));
                AdEventRecorder.getInstance().launchInitialized = true;
                reportColdbootInit("gdt", sdkInitStart);
            }
            // Arguments are the placement, a listener tagged "2", and a fetch timeout of 3 * 1000
            // = 3000 ms.
            splashAD = new SplashAD(activity, adData.getPlacementId(), new GdtSplashListener(adListener, "2"), 3 * 1000);
            // This only loads the ad; it is displayed later when render calls showAd.
            splashAD.fetchAdOnly();
        } catch (Exception ex) {
            // Failures are only logged, so the listener gets no failure callback from this path.
            LogCat.e("SplashADHelperTwo", ex.toString());
        }
    }

    /**
     * Inner class, so it reads and writes the outer view's fields, such as noAd, paused, adData
     * and gdtBidding.
     */
    public class GdtSplashListener implements SplashADListener {

        public String adType;
        public SplashAdListener2 listener;

        public GdtSplashListener(SplashAdListener2 listener, String adType) {
            this.adType = adType;
            this.listener = listener;
        }

        @Override
        public void onADDismissed() {
            // While the view is paused this callback does nothing, which leaves dismissal to
            // onResume.
            if (paused) {
                return;
            }
            if (listener != null) {
                listener.onADDismissed(adType);
                LogCat.d("splashAD", "gdt onADDismissed");
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            LogCat.d("splashAD", "gdt onNoAD");
            // Only the first no-ad callback is forwarded and reported, because noAd is set just
            // below and never reset here.
            if (noAd) {
                return;
            }
            noAd = true;
            if (listener != null) {
                // A null SDK error still notifies the listener, using a default AdError2.
                listener.onAdFailed(adType, adError != null ? new AdError2(adError.getErrorCode(), adError.getErrorMsg()) : new AdError2());
            }
            // Failure reporting and event recording need the SDK error code, so they are skipped
            // when adError is null.
            if (adError != null) {
                reportRequestFailure("gdt", adData.getPlacementId(), adError.getErrorCode() + "", adData.isFromBackground(), adData.getRequestIdEvent(), adData.getHighPriceTimeout());
                if (adData.isFromBackground()) {
                    AdEventRecorder.getInstance().record("后台开屏广告请求失败", adData);
                    // The source label is "gdtbidding" when bidding is set and "gdt" otherwise;
                    // the same choice is made in every launch event below.
                    reportLaunchEvent("launch_warmboot_#_adreqfail", adData.getPlacementId(), (gdtBidding ? "gdtbidding" : "gdt"), AdUtil.getErrorInfo(adError) + "", "", true);
                } else {
                    AdEventRecorder.getInstance().record("开屏广告请求失败", adData);
                    reportLaunchEvent("launch_coldboot_#_adreqfail", adData.getPlacementId(), (gdtBidding ? "gdtbidding" : "gdt"), AdUtil.getErrorInfo(adError) + "", "", true);
                }
            }
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onADPresent() {
            reportAdPresent(getClass().getName());
            LogCat.d("splashAD", "gdt onADPresent");
            loadingBottom.setVisibility(View.VISIBLE);
            // The compliance text is hidden when the skip control is hidden, and shown otherwise.
            if (isSkipHidden()) {
                if (complianceText != null) {
                    complianceText.setVisibility(View.GONE);
                }
            } else {
                if (complianceText != null) {
                    complianceText.setVisibility(View.VISIBLE);
                }
            }
            // Marks the splash as actually presented, which is separate from being loaded.
            ready = true;
            if (listener != null) {
                listener.onAdShow(adType);
            }
            adLogoView.setAdInfo(adData.getAdvertiser(), adData.getType());
            adLogoView.setVisibility(View.VISIBLE);
            // The daily show counter goes up only when the config sets a positive show total.
            if (adData.getAdShowTotal() > 0) {
                AdCounter.increment("SCREEN_AD_TODAY_TIMES_TOTAL");
            }
            if (adData instanceof AdData) {
                AdData ad = (AdData) adData;
                // Third-party exposure tracking fires only for server AdData that has a non-empty
                // URL and at least one macro argument.
                if (!TextUtils.isEmpty(ad.getThird_expose()) && ad.getMacro_args() != null && ad.getMacro_args().length > 0) {
                    ThirdPartyTracker.getInstance().track(ad.getThird_expose(), ad.getMacro_args(), null);
                }
            }

            if (adData.isFromBackground()) {
                AdEventRecorder.getInstance().record("后台开屏广告展示", adData);
                reportLaunchEvent("launch_warmboot_#_adexpose", adData.getPlacementId(), gdtBidding ? "gdtbidding" : "gdt", "", getEcpmLevel(), true);
            } else {
                AdEventRecorder.getInstance().record("开屏广告展示", adData);
                reportLaunchEvent("launch_coldboot_#_adexpose", adData.getPlacementId(), (gdtBidding ? "gdtbidding" : "gdt"), "", getEcpmLevel(), true);
            }
        }

        @Override
        public void onADClicked() {
            reportAdClick(getClass().getName());
            LogCat.d("splashAD", "gdt onADClicked");
            // This notifies the view's adListener, not the listener field, though requestAd passes
            // in that same listener.
            if (adListener != null) {
                adListener.onAdClicked("2");
            }

            if (adData instanceof AdData) {
                AdData ad = (AdData) adData;
                // Same rule as exposure tracking, using the click URL.
                if (!TextUtils.isEmpty(ad.getThird_click()) && ad.getMacro_args() != null && ad.getMacro_args().length > 0) {
                    ThirdPartyTracker.getInstance().track(ad.getThird_click(), ad.getMacro_args(), null);
                }
            }

            if (adData.isFromBackground()) {
                AdEventRecorder.getInstance().record("后台开屏广告点击", adData);
                // The final flag is false for click events, while the request and exposure events
                // pass true.
                reportLaunchEvent("launch_warmboot_#_adclick", adData.getPlacementId(), (gdtBidding ? "gdtbidding" : "gdt"), "", getEcpmLevel(), false);
            } else {
                AdEventRecorder.getInstance().record("开屏广告点击", adData);
                reportLaunchEvent("launch_coldboot_#_adclick", adData.getPlacementId(), (gdtBidding ? "gdtbidding" : "gdt"), "", getEcpmLevel(), false);
            }
        }

        @Override
        public void onADTick(long l) {

        }

        @Override
        public void onADExposure() {
            LogCat.d("splashAd", "gdt onADExposure");
        }

        @Override
        public void onADLoaded(long l) {
            LogCat.d("splashAD", "GDT onADLoaded");
            reportLoadSuccess("gdt", adData.getPlacementId(), "", "0", adData.isFromBackground(), adData.getRequestIdEvent(), adData.getHighPriceTimeout());
            // Multi-level 1 stores the SDK's level string; level 2 stores the numeric eCPM as
            // text, so an eCPM of 350 becomes "350"; any other level keeps the previous value.
            if (getMultiLevel() == 1) {
                setEcpmLevel(splashAD.getECPMLevel());
            } else if (getMultiLevel() == 2) {
                setEcpmLevel(String.valueOf(splashAD.getECPM()));
            }
            // Passes this view, so the caller can later call render on the same instance and its
            // loaded splashAD.
            adListener.onAdLoaded(GDTAdSplashView.this);
            if (adData.isFromBackground()) {
                AdEventRecorder.getInstance().record("后台开屏广告请求成功", adData);
                reportLaunchEvent("launch_warmboot_#_adreqsucc", adData.getPlacementId(), (gdtBidding ? "gdtbidding" : "gdt"), "", getEcpmLevel(), true);
            } else {
                AdEventRecorder.getInstance().record("开屏广告请求成功", adData);
                reportLaunchEvent("launch_coldboot_#_adreqsucc", adData.getPlacementId(), (gdtBidding ? "gdtbidding" : "gdt"), "", getEcpmLevel(), true);
            }
        }
    }

    public SplashAD getSplashAD() {
        return splashAD;
    }

    public boolean isGdtBidding() {
        return gdtBidding;
    }

    /**
     * Only changes the source label used in later launch events, "gdtbidding" instead of "gdt";
     * the request itself is unchanged.
     */
    public void setGdtBidding(boolean gdtBidding) {
        this.gdtBidding = gdtBidding;
    }
}
