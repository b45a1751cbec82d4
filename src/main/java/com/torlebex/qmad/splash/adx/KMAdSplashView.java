/*
 * Loads an ADX splash in two phases and reports each step to statistics. requestAd builds an ad
 * slot and calls fetchAdOnly, which only loads. onAdLoaded records the eCPM level, may send a
 * price result, tells the listener and reports success. render later calls showAd, and the
 * KMSplashAd passed to onSplashAdLoad shows the view and reports clicks, exposure and skips. Each
 * report picks a warmboot or coldboot stat code from adData.isFromBackground. adShowRequested
 * decides whether an error or timeout is also reported as a show failure.
 */
package com.torlebex.qmad.splash.adx;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMSplashAd;
import com.dalsavel.mobad.core.ssp.splash.SplashAD;
import com.dalsavel.mobad.core.ssp.splash.SplashAdListener;
import com.dalsavel.mobad.response.MaterialData;
import com.torlebex.qmad.R;
import com.torlebex.qmad.model.response.AdData;
import com.torlebex.qmad.splash.base.BaseSplashAdView;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;

import unnamed.AdCounter;
import unnamed.AdError2;
import unnamed.AdEventRecorder;
import unnamed.AdInitializer;
import unnamed.AdStatistics;
import unnamed.AppContext;
import unnamed.SplashAdListener2;
import unnamed.ThirdPartyTracker;

public class KMAdSplashView extends BaseSplashAdView implements SplashAdListener {
    /**
     * Passed as adType in every report from this class and in the request-succeed report.
     */
    public static final String ADX_TYPE = "qmadx";
    /**
     * kmSplashAd is the displayed ad from onSplashAdLoad; splashAd is the loader returned by
     * loadSplashAd, used for eCPM, bidding and showAd.
     */
    public KMSplashAd kmSplashAd;
    public SplashAD splashAd;
    /**
     * Set only in render, so onError and onTimeout report a show failure only after showing was
     * asked for.
     */
    public boolean adShowRequested;
    public KMAdSplashView(Activity mActivity, ViewGroup containerView, AdDataConfig adData, SplashAdListener2 kmAdListener) {
        super(mActivity, containerView, adData, kmAdListener);
    }

    @Override
    public void render() {
        // showAd runs only if loading produced splashAd, but request success is reported either
        // way.
        if (splashAd != null) {
            adShowRequested = true;
            splashAd.showAd();
        }
        reportRequestSucceed(ADX_TYPE,getEcpmLevel());
    }

    @Override
    public void reportAdRequest(@Nullable String statCode, String adId, String adType, String errorCode, String cost, boolean isPriceReport) {
        HashMap<String, String> customMap = new HashMap<>();
        if(!TextUtils.isEmpty(adId)){
            customMap.put("adid", adId);
        }
        if (!TextUtils.isEmpty(adType)) {
            customMap.put("adtype", adType);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            customMap.put("adecode", errorCode);
        }
        if (!TextUtils.isEmpty(cost)) {
            customMap.put("ecpm", cost);
        }
        if (!TextUtils.isEmpty(adData.getAb_group_id())) {
            customMap.put("sectionid", adData.getAb_group_id());
        }
        if (!TextUtils.isEmpty(adData.getAbtest_group_id())) {
            customMap.put("traceinfo", adData.getAbtest_group_id());
        }
        if (!TextUtils.isEmpty(requestType)) {
            customMap.put("sortid", "1".equals(requestType) ? "0" : "1");
        }
        if (splashAd != null) {
            if(!TextUtils.isEmpty(splashAd.getAdxType())){
                customMap.put("adxtype", splashAd.getAdxType());
            }
            if(!TextUtils.isEmpty(splashAd.getUnionId())){
                customMap.put("categoryid", splashAd.getUnionId());
            }
        }
        if(isPriceReport){
            customMap.put("duration", Math.abs(System.currentTimeMillis() - requestStartTime) + "");
        }
        
        AdUtil.appendStatParams(statCode, adData, customMap);
        AdStatistics.reportAdEvent(statCode, customMap);
    }


    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void show() {
    }

    @Override
    public void onAdLoaded() {
        // The eCPM level is copied from the loader only for first- or second-level requests; other
        // requests keep the level they already have.
        if (isFirstLevel() || isSecondLevel()) {
            setEcpmLevel(splashAd.getEcpmLevel());
        }
        //开屏上报
        if (!"2".equals(requestType)) {
            // For requestType "2" no result is sent here; onBidResult forwards one when it is
            // called. Every other type reports win status "1" with its own eCPM.
            splashAd.sendPriceCompetitiveResult("1", getEcpmLevel(), "", "", "", "");
        }

        // The listener learns of the load before the success event is recorded and reported.
        adListener.onADLoaded(this);
        if (adData.isFromBackground()) {
            AdEventRecorder.getInstance().record("后台开屏广告请求成功",adData);
            reportAdRequest("launch_warmboot_#_adreqsucc", adData.getPlacementId(), ADX_TYPE, "", getEcpmLevel(), true);
        } else {
            AdEventRecorder.getInstance().record("开屏广告请求成功",adData);
            reportAdRequest("launch_coldboot_#_adreqsucc", adData.getPlacementId(), ADX_TYPE, "", getEcpmLevel(), true);
        }
    }

    @Override
    public void onDestroy() {
        // The base class is cleaned up first, then both SDK objects are released.
        super.onDestroy();
        if (LogCat.isLogDebug()) {
            LogCat.d("xyz", "adx splash onDestroy");
        }
        if (splashAd != null) {
            splashAd.onDestroy();
        }
        if(kmSplashAd != null) {
            kmSplashAd.onDestroy();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (adListener != null) {
            // The listener gets onNoAD with id "11" and an AdError2 that wraps the SDK code and
            // message.
            adListener.onNoAD("11", new AdError2(errorCode,errorMessage));
        }
        if(adData.isFromBackground()) {
            AdEventRecorder.getInstance().record("后台开屏广告请求失败",adData);
            reportAdRequest("launch_warmboot_#_adreqfail", adData.getPlacementId(), ADX_TYPE, String.valueOf(errorCode), "", true);
        } else {
            AdEventRecorder.getInstance().record("开屏广告请求失败",adData);
            reportAdRequest("launch_coldboot_#_adreqfail", adData.getPlacementId(), ADX_TYPE, String.valueOf(errorCode), "", true);
        }
        // A failure before render is only a load failure; after render it is also a show failure.
        if(adShowRequested) {
            if(adListener != null) {
                adListener.onADShowFailed();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(kmSplashAd != null) {
            kmSplashAd.onPause();
        }
        // This flag makes the next onResume dismiss the splash.
        isFinished = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back after any pause, such as returning from a clicked ad, ends the splash with
        // id "11".
        if(isFinished){
            if(adListener != null) {
                adListener.onADDismissed("11");
            }
        }
    }

    @Override
    public void onSplashAdLoad(KMSplashAd ad) {
        // Kept so onPause and onDestroy can forward to it.
        kmSplashAd = ad;
        ad.setSplashInteractionListener(new KMSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view) {
                if(adListener != null) {
                    adListener.onADClicked("11");
                }
                // Third-party click tracking happens only when adData is an AdData with a
                // non-empty click URL and at least one macro argument.
                if (adData instanceof AdData) {
                    AdData data = (AdData) adData;
                    if(!TextUtils.isEmpty(data.getThird_click())) {
                        if(data.getMacro_args() != null && data.getMacro_args().length > 0)
                        ThirdPartyTracker.getInstance().track(data.getThird_click(),data.getMacro_args(),null);
                    }
                }
                if(adData.isFromBackground()) {
                    AdEventRecorder.getInstance().record("后台开屏广告点击",adData);
                    // isPriceReport is false here, so click reports carry no duration.
                    reportAdRequest("launch_warmboot_#_adclick", adData.getPlacementId(), ADX_TYPE, "", getEcpmLevel(), false);
                } else {
                    AdEventRecorder.getInstance().record("开屏广告点击",adData);
                    reportAdRequest("launch_coldboot_#_adclick", adData.getPlacementId(), ADX_TYPE, "", getEcpmLevel(), false);
                }
            }

            @Override
            public void onAdShow(View view, int i, MaterialData materialData) {
                container.setBackground(ContextCompat.getDrawable(activity, R.color.transparent));
                container.setVisibility(View.VISIBLE);
                // The bottom loading area is always visible here, and the jump view is hidden once
                // the ad shows.
                loadingBottom.setVisibility(View.VISIBLE);
                jumpView.setVisibility(View.GONE);

                // With no container, no view is added and no exposure is reported or counted.
                if (adContainer == null) {
                    return;
                }
                adContainer.removeAllViews();
                View splashView = ad.getSplashView();
                adContainer.addView(splashView);
                if (adListener != null) {
                    adListener.onADExposure("11");
                }
                if (adData.getAdShowTotal() > 0) {
                    // This uses a different daily counter key from the one ActiveAdSplashView
                    // increments.
                    AdCounter.increase("SCREEN_AD_TODAY_TIMES_TOTAL");
                }
                reportExpose(getClass().getName());
                if (adData instanceof AdData) {
                    AdData data = (AdData) adData;
                    if(!TextUtils.isEmpty(data.getThird_expose())) {
                        if(data.getMacro_args() != null && data.getMacro_args().length > 0)
                        ThirdPartyTracker.getInstance().track(data.getThird_expose(),data.getMacro_args(),null);
                    }
                }
                if(adData.isFromBackground()) {
                    AdEventRecorder.getInstance().record("后台开屏广告展示",adData);
                    reportAdRequest("launch_warmboot_#_adexpose", adData.getPlacementId(), ADX_TYPE, "", getEcpmLevel(), true);
                } else {
                    AdEventRecorder.getInstance().record("开屏广告展示",adData);
                    reportAdRequest("launch_coldboot_#_adexpose", adData.getPlacementId(), ADX_TYPE, "", getEcpmLevel(), true);
                }
            }

            @Override
            public void onAdTimeOver() {
                if (adListener != null) {
                    adListener.onADDismissed("11");
                }
            }

            @Override
            public void onAdSkip() {
                if (adListener != null) {
                    adListener.onADDismissed("11");
                }
                // The skip report gets requestStartTime, the same base that reportAdRequest uses
                // for duration.
                reportSkipClick(adData.getPlacementId(), ADX_TYPE, requestStartTime);
            }
        });
    }

    @Override
    public void onTimeout() {
        if(adListener != null) {
            // A timeout is reported as error code 0 with a fixed message.
            adListener.onNoAD("11", new AdError2(0,"load ad time out"));
        }
        if(adShowRequested) {
            if(adListener != null) {
                adListener.onADShowFailed();
            }
        }
    }

    @Override
    public void requestAd() {
        super.requestAd();
        AdInitializer.init(adData.getAppId());
        //加载开屏广告
        KMAdNative kman = KMAdSdk.getAdManager().createAdNative(AppContext.getContext());
        // The requested image height is the real screen height minus the dp_110 dimension. For
        // example, a 2400 px screen with dp_110 at 330 px gives 2070.
        int h = KMScreenUtil.getRealScreenHeight(activity) - activity.getResources().getDimensionPixelSize(R.dimen.dp_110);
        splashAd = kman.loadSplashAd(new KMAdSlot.Builder()
                        .setCodeId(adData.getPlacementId())
                        .setAdPosition(adData.getType())
                        .setIsFromBackToFront(adData.isFromBackground())
                        .setStatCode(adData.isFromBackground() ? "launch_warmboot_#" : "launch_coldboot_#")
                        .setTokens("")
                        .setImageAcceptedSize(KMScreenUtil.getRealScreenWidth(activity), h).build()
                , this);
        // This only loads; render triggers showAd later, and the load result arrives in onAdLoaded
        // or onError.
        splashAd.fetchAdOnly();
    }

    @Override
    public void onBidResult(String winbidStatus, String secondlevelCpm, String firstlevelAdn, String firstlevelPrice, String extensionCode) {
        if (splashAd != null) {
            // Forwards the bid outcome unchanged with an empty final argument, and does nothing if
            // loading never produced splashAd.
            splashAd.sendPriceCompetitiveResult(winbidStatus, secondlevelCpm, firstlevelAdn, firstlevelPrice, extensionCode, "");
        }
    }
}
