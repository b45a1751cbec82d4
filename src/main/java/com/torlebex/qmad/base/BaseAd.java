/*
 * Holds one ad slot's activity, container, configuration and callback, and leaves initAd,
 * destoryAd and isAdEnabled to subclasses. The constructor reads the "sdk-config" store and calls
 * initAd only when isAdEnabled is true. loadAd then stores the callback, builds a load controller
 * chosen by advStyle, derives adKey and registers lifecycle observation. When ads are disabled,
 * loadAd reports an error to the callback instead.
 */
package com.torlebex.qmad.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.torlebex.qmservice.ad.entity.AdDataConfig;

import java.util.HashMap;

import unnamed.AdCallback;
import unnamed.AdError2;
import unnamed.AdLoadController;
import unnamed.AdLog;
import unnamed.AdStatistics;
import unnamed.PreferenceStore2;
import unnamed.NormalAdLoadController;
import unnamed.RewardAdLoadController;
import unnamed.SdkConfigManager;

/**
 * @Description sdk使用对象
 */
public abstract class BaseAd implements LifecycleObserver {
    @NonNull
    public Activity activity;
    @Nullable
    public ViewGroup adContainer;
    @Nullable
    public AdCallback adStatusListener;//回调监听事件

    @NonNull
    public AdDataConfig adDataConfig;

    /**
     * Changed only through setRewardPlayComplete; nothing in this class resets it between loads.
     */
    public boolean rewardPlayComplete;//视频是否播放完成
    public NormalAdLoadController normalAdProvider;
    public AdLoadController rewardAdProvider;
    public PreferenceStore2 sdkConfig;
    public String adKey;
    public long loadStartTime;

    public BaseAd(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull AdDataConfig adDataConfig) {
        this.activity = activity;
        this.adContainer = container;
        this.adDataConfig = adDataConfig;
        // sdkConfig is assigned before isAdEnabled and initAd run, so subclass overrides called
        // from the constructor can read it; subclass field initialisers have not run yet at that
        // point.
        sdkConfig = SdkConfigManager.getInstance().getConfigStore(activity, "sdk-config");
        if (isAdEnabled()) {
            initAd();
        }

    }

    /**
     * Duration is milliseconds since startTime, sent as a string: a startTime 1500 ms ago gives
     * "1500". The adtype key is added only when non-empty, and any exception is swallowed so
     * reporting never interrupts the caller.
     */
    public void reportColdBootSuccess(String adtype, long startTime) {
        try {
            HashMap map = new HashMap();
            if (!TextUtils.isEmpty(adtype)) {
                map.put("adtype", adtype);
            }
            map.put("duration", (System.currentTimeMillis() - startTime) + "");
            AdStatistics.reportEventWithParams("launch_coldboot_initialize_succeed", map);
        } catch (Exception e) {
        }
    }

    /**
     * Exactly one controller is built, rewardAdProvider when advStyle equals "5" and
     * normalAdProvider otherwise; the other field keeps its earlier value. Both receive
     * adStatusListener as it is now, which is why loadAd sets the listener first.
     */
    public void createAdProvider() {
        loadStartTime = System.currentTimeMillis();
        if ("5".equals(adDataConfig.getAdvStyle())) {
            rewardAdProvider = new RewardAdLoadController(this, adStatusListener);
        }
        if (!"5".equals(adDataConfig.getAdvStyle())) {
            normalAdProvider = new NormalAdLoadController(this, adStatusListener);
        }
    }

    public abstract void initAd();

    public abstract void destoryAd();

    /**
     * Overrides must call super, since this is where the listener is stored and the controller
     * created.
     */
    @CallSuper
    public <T> void loadAd(AdCallback<T> callback) {
        adStatusListener = callback;
        if (isAdEnabled()) {
            createAdProvider();
            adKey = AdLog.buildAdKey(adDataConfig.getAdvType(), adDataConfig.getType());
            // Style "5" registers lifecycle observation only when qm_adv_style is "1"; every other
            // style always registers.
            if ("5".equals(adDataConfig.getAdvStyle())) {
                if ("1".equals(adDataConfig.getQm_adv_style())) {
                    AdStatistics.observeLifecycle(this);
                }
            } else {
                AdStatistics.observeLifecycle(this);
            }
        } else {
            // No controller is created in this branch; the listener, if set, receives AdError2
            // with code -3.
            if (adStatusListener != null) {
                adStatusListener.onError(adDataConfig.getAdvertiser(), new AdError2(-3, "sdk关闭"));
            }
        }

    }


    public void onAdHidden() {
    }

    public abstract boolean isAdEnabled();


    @Nullable
    public ViewGroup getAdContainer() {
        return adContainer;
    }


    @NonNull
    public AdDataConfig getAdDataConfig() {
        return adDataConfig;
    }


    public void setAdContainer(@Nullable ViewGroup mAdContainer) {
        this.adContainer = mAdContainer;
    }

    public <T> void setAdStatusListener(@Nullable AdCallback<T> adStatusListener) {
        this.adStatusListener = adStatusListener;
    }


    public boolean isRewardPlayComplete() {
        return rewardPlayComplete;
    }

    public void setRewardPlayComplete(boolean rewardPlayComplete) {
        this.rewardPlayComplete = rewardPlayComplete;
    }

    @NonNull
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "BaseAd{" +
                "mAdDataConfig=" + adDataConfig +
                '}';
    }

    /**
     * Returns the same object as getAdDataConfig.
     */
    public AdDataConfig getConfig() {
        return adDataConfig;
    }
}
