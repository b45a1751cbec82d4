/*
 * Holds the shared state of one ad slot: the host activity and container, the ad config, the
 * listener, and the bidding fields (ecpm level, price, multi-level tier, high-price flag).
 * Subclasses supply requestAd, render, show, isValid and the pause, resume and destroy callbacks.
 * The constructor registers the instance as a lifecycle observer, so when the host is a
 * FragmentActivity those callbacks follow its lifecycle. Bidding fields are written through
 * setters, and the string getters return an empty string instead of null.
 */
package com.torlebex.qmad.splash.base;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmservice.ad.entity.AdDataConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.KMAdListener;

public abstract class BaseAdView implements LifecycleObserver {
    public KMAdListener adListener;
    public AdDataConfig adData;
    public boolean exposed = false;
    public Activity activity;
    public ViewGroup container;
    public String ecpmLevel;
    public String highPriceArea;
    public int multiLevel;
    public float price;
    public String placementId;
    public String advertiser;
    public boolean ready;

    public BaseAdView(Activity mActivity, ViewGroup containerView, AdDataConfig adData, KMAdListener kmAdListener) {
        activity = mActivity;
        container = containerView;
        this.adData = adData;
        adListener = kmAdListener;
        // Registration runs inside the base constructor, and addObserver replays events up to the
        // current state, so an already resumed activity can call onResume before a subclass
        // constructor has finished.
        registerLifecycle();
    }

    public abstract void requestAd();

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public abstract void onPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public abstract void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public abstract void onDestroy();

    public void registerLifecycle() {
        // A plain Activity exposes no Lifecycle, so for it the annotated callbacks are never
        // delivered.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        }
    }

    public int getMultiLevel() {
        return multiLevel;
    }

    public String getAdvertiser() {
        return advertiser == null ? "" : advertiser;
    }

    public String getEcpmLevel() {
        return ecpmLevel == null ? "" : ecpmLevel;
    }

    /**
     * A null or non-numeric level is reported as 0, for example "3" gives 3 while null or "abc"
     * gives 0.
     */
    public int getEcpmLevelValue() {
        int ecpmLevelValue = 0;
        try {
            ecpmLevelValue = Integer.parseInt(ecpmLevel);
        } catch (Exception e) {
        }
        return ecpmLevelValue;
    }

    public String getPlacementId() {
        return placementId == null ? "" : placementId;
    }

    public float getPrice() {
        return price;
    }

    public boolean isFirstLevel() {
        // The tier is compared with the constants below, so MULTI_LEVEL_NONE (0, the int default)
        // matches neither check.
        return multiLevel == MULTI_LEVEL_FIRST;
    }

    public boolean isSecondLevel() {
        return multiLevel == MULTI_LEVEL_SECOND;
    }

    public boolean isHighPriceArea() {
        // Only the exact string "1" marks a high-price area, and null gives false.
        return "1".equals(highPriceArea);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isExposed() {
        return exposed;
    }

    public abstract boolean isValid();

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseAdView{");
        // Fields are printed raw, so a missing value shows as null here, unlike the getters, which
        // give an empty string.
        sb.append("ECPMLevel='").append(ecpmLevel).append('\'');
        sb.append(", highPriceArea='").append(highPriceArea).append('\'');
        sb.append(", multiLevel=").append(multiLevel);
        sb.append(", price=").append(price);
        sb.append(", placementId='").append(placementId).append('\'');
        sb.append(", advertiser='").append(advertiser).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 开屏多级ecpm-比价结果处理
     */
    public void onBidResult(String result, String ecpm1, String ad2Level1Ecpm, String ad2Level1Source, String ad2Level2Ecpm) {
    }

    /**
     * 广告组数据的数据源
     */
    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setEcpmLevel(String ECPMLevel) {
        this.ecpmLevel = ECPMLevel;
    }

    public void setHighPriceArea(String highPriceArea) {
        this.highPriceArea = highPriceArea;
    }

    public void setAdListener(KMAdListener kmAdListener) {
        this.adListener = kmAdListener;
    }

    public void setMultiLevel(int multiLevel) {
        this.multiLevel = multiLevel;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public abstract void render();

    public abstract void show();

    @Retention(RetentionPolicy.SOURCE)
    public @interface ADStyleMode {
    }

    /**
     * 无多级
     */
    public static final int MULTI_LEVEL_NONE = 0;
    /**
     * 一级广告
     */
    public static final int MULTI_LEVEL_FIRST = 1;
    /**
     * 准二级广告
     */
    public static final int MULTI_LEVEL_SECOND = 2;
}
