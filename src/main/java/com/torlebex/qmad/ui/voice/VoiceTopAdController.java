/*
 * Runs the full-screen ad at the top of the listening page. It fetches the config for the
 * BOOK_LISTENER_TOP_AD position. requestAd then checks the disabled and ad-free flags, plus a
 * minimum gap since the cached show time, before starting a VoiceTopAdLoader. A successful load
 * replaces the container's children with a ReaderVoiceTopView that fills it. An empty or failed
 * load ends the cycle through the optional VoiceAdListener. showIntervalMs is refreshed from the
 * ad unit policy on every config update and after loads, and a pause makes the next resume request
 * again.
 */
package com.torlebex.qmad.ui.voice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.config.AdConfigListener;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.AdSdkProvider;
import unnamed.AdTrackerUtil;
import unnamed.BaseAdView;
import unnamed.VoiceAdListener;
import unnamed.VoiceTopAdLoader;

/**
 * 听书页——顶部界面全屏广告
 */
public class VoiceTopAdController extends BaseAdView {

    /**
     * Optional callbacks for show, dismiss and terminate; null when built with the three-argument
     * constructor, so every use is null-checked.
     */
    public final VoiceAdListener listener;

    /**
     * Set by pause and cleared by resume or destroy; only a resume that follows a pause issues a
     * new request.
     */
    public boolean paused;
    /**
     * Minimum milliseconds between shows, starting at 5 minutes (300000 ms); overwritten from the
     * policy, and reset to 5 minutes by isShowIntervalPassed when zero or negative.
     */
    public int showIntervalMs = 5 * 60 * 1000;

    public VoiceTopAdController(Activity activity, ViewGroup container, String bookId) {
        super(activity, container, bookId);
        this.listener = null;
    }

    public VoiceTopAdController(Activity activity, ViewGroup container, String bookId, VoiceAdListener listener) {
        super(activity, container, bookId);
        this.listener = listener;

    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public void loadAdConfig() {
        // Each configUpdate stores the entity, refreshes the interval when the policy chain is
        // present, and calls requestAd at once, so every config delivery also triggers a request.
        AdManager.getInstance().getConfigCenter().getAdDataConfig(true, bookId, new AdConfigListener<AdEntity>() {
            @Override
            public void configUpdate(Position position, String id, AdEntity adConfig) {
                adEntity = adConfig;
                if (adEntity != null
                        && adEntity.getPolicy() != null
                        && adEntity.getPolicy().getAdUnitPolicy() != null) {
                    showIntervalMs = adEntity.getPolicy().getAdUnitPolicy().getIntervalTime();
                }
                requestAd();
            }
        }, Position.BOOK_LISTENER_TOP_AD);
    }

    @Override
    public void destroy() {
        super.destroy();
        paused = false;
        // Unregisters by position, so the listener added in loadAdConfig no longer drives
        // requestAd after destruction.
        AdManager.getInstance().getConfigCenter().unRegisterAdConfigListener(Position.BOOK_LISTENER_TOP_AD);
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
    }

    @Override
    public void resume() {
        super.resume();
        // A resume without a prior pause leaves the current ad untouched instead of requesting
        // again.
        if (paused) {
            paused = false;
            requestAd();
        }
    }

    @Override
    public void switchBook(String bookId) {
        // bookId is updated before the config reload, so both the config query and the loader's
        // bookid parameter use the new book.
        this.bookId = bookId;
        loadAdConfig();
    }

    @Override
    public void dismissAd() {
        // onDismiss fires only when there is a container to clear.
        if (container != null) {
            container.removeAllViews();
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    @Override
    public void requestAd() {
        // Disabled or ad-free users get any ad already shown removed, not just a skipped request.
        if (isDisabled() || isAdFree()) {
            dismissAd();
            return;
        }
        // With no config yet, or when less than showIntervalMs has passed since the cached show
        // time, the else branch only reports onTerminate.
        if (adEntity != null && isShowIntervalPassed()) {
            // The loader is created once and reused; its parameters and listener are set again on
            // each request so they carry the current bookId.
            if (adLoader == null) {
                adLoader = new VoiceTopAdLoader(activity);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("bookid", bookId);
            adLoader.setRequestParams(params);
            adLoader.setLoadListener(new QMAdLoadListener<AdResponseWrapper>() {

                @Override
                public void onAdLoadedFail(@NonNull QMAdError qmAdError) {
                    if (listener != null) {
                        listener.onTerminate();
                    }
                    // Failure notifies the listener, then the base class's failure handling, then
                    // logs the error code and message under listen_prerolls.
                    onRequestFailed();
                    HashMap<String, String> trackParams = new HashMap<>();
                    trackParams.put("class", getClass().getName());
                    trackParams.put("error", qmAdError.getErrorCode() + " " + qmAdError.getErrorMessage());
                    AdTrackerUtil.logMapEvent("listen_prerolls",
                            "req_ad_fail",
                            trackParams);
                }

                @Override
                public void onLoadSuccess(@NonNull List<AdResponseWrapper> list) {

                    // An empty fill counts as a show for pacing. The interval switches to the
                    // floor-price default policy's value and now is cached as the show time, so
                    // the next request waits that long.
                    if (TextUtil.isEmpty(list)) {
                        if (adEntity != null
                                && adEntity.getPolicy() != null
                                && adEntity.getPolicy().getAdUnitPolicy() != null
                                && adEntity.getPolicy().getAdUnitPolicy().getFloorPriceDefaultPolicy() != null) {
                            showIntervalMs = adEntity.getPolicy().getAdUnitPolicy().getFloorPriceDefaultPolicy().getIntervalTime();
                        }
                        AdSdkProvider.getDefaultCache().putLong("KEY_AD_VOICE_TOP_SHOW_TIME", System.currentTimeMillis());
                        if (listener != null) {
                            listener.onTerminate();
                        }
                        return;
                    }
                    // 单次展现
                    AdResponseWrapper adResponseWrapper = list.remove(0);
                    container.removeAllViews();
                    container.setVisibility(View.VISIBLE);
                    // The view is sized from the container's current width and height, which read
                    // as 0 if the container has not been laid out yet.
                    ReaderVoiceTopView adView = new ReaderVoiceTopView(activity,container.getWidth(),container.getHeight());
                    // The close callback routes to dismissAd, which clears the container and fires
                    // onDismiss.
                    adView.bindData(adResponseWrapper,adEntity,new ReaderVoiceBaseView.CloseListener() {
                        @Override
                        public void onClose() {
                            dismissAd();
                        }
                    });
                    container.addView(adView);
                    // addView supplies default layout params, so MATCH_PARENT can only be applied
                    // after adding.
                    ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    adView.setLayoutParams(layoutParams);
                    if (listener != null) {
                        listener.onShow();
                    }
                    // After a real show the interval goes back to the ad unit policy's normal
                    // value, replacing any floor-price value set by an empty fill.
                    if (adEntity != null
                            && adEntity.getPolicy() != null
                            && adEntity.getPolicy().getAdUnitPolicy() != null) {
                        showIntervalMs = adEntity.getPolicy().getAdUnitPolicy().getIntervalTime();
                    }
                    HashMap<String, String> trackParams = new HashMap<>();
                    trackParams.put("class", getClass().getName());
                    AdTrackerUtil.logMapEvent("listen_prerolls",
                            "req_ad_succ",
                            trackParams);
                }
            });
            // The req_ad event is logged once the load call has been issued.
            adLoader.loadAd(adEntity);
            HashMap<String, String> trackParams = new HashMap<>();
            trackParams.put("class", getClass().getName());
            AdTrackerUtil.logMapEvent("listen_prerolls",
                    "req_ad",
                    trackParams);
        } else {
            // 间隔展现的逻辑
            if (listener != null) {
                listener.onTerminate();
            }
        }
    }

    /**
     * Compares now with the time cached under KEY_AD_VOICE_TOP_SHOW_TIME, which defaults to 0, so
     * a request with nothing cached passes. Example: with a 300000 ms interval and a show cached
     * 200000 ms ago, the offset is 200000 and the check fails.
     */
    public final boolean isShowIntervalPassed() {
        if (showIntervalMs <=0){
            showIntervalMs = 5*60*1000;
        }
        long nextShowTime = AdSdkProvider.getDefaultCache().getLong("KEY_AD_VOICE_TOP_SHOW_TIME",0L);
        long currentOffset = System.currentTimeMillis() - nextShowTime;
        return currentOffset >= showIntervalMs;
    }
}
