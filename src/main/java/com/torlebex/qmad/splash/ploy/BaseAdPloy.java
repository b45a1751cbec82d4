/*
 * Abstract base for splash-ad strategies that holds what a concrete strategy needs to show an ad:
 * the container view, the config, the listener, the response and the host activity. Callers fill
 * it through chained setters that each return this. They may then call registerLifecycle so that
 * the host activity's lifecycle drives the abstract onResume, onPause and onDestroy hooks.
 * createAdPloy maps the config's advertiser code to a view factory, and release is an empty hook
 * that subclasses can override.
 */
package com.torlebex.qmad.splash.ploy;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmad.model.response.AdData;
import com.torlebex.qmad.model.response.AdResponse;
import com.torlebex.qmad.splash.SplashAdFragment;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

import java.util.List;

import unnamed.AdViewFactory;
import unnamed.AdvertiserElevenPloy;
import unnamed.AdvertiserFourPloy;
import unnamed.AdvertiserOnePloy;
import unnamed.AdvertiserTenPloy;
import unnamed.AdvertiserThreePloy;
import unnamed.AdvertiserTwoPloy;
import unnamed.SplashAdListener2;

/**
 * 开屏广告策略
 *
 */
public abstract class BaseAdPloy implements LifecycleObserver {

    public ViewGroup adContainer;

    public AdDataConfig adData;

    public SplashAdListener2 kmAdListener;

    public AdResponse adResponse;
    /**
     * 是否从后台返回到前台
     */
    public boolean isBackToFront;

    /**
     * 广告请求结果
     */
    public List<AdData> adDataList;

    /**
     * Set only by the constructor's cast, which throws ClassCastException when the given Activity
     * is not a FragmentActivity.
     */
    public FragmentActivity activity;

    /**
     * Defaults to true, so registerLifecycle adds the observer unless setRegisterEnabled(false)
     * was called before it.
     */
    public boolean registerEnabled = true;

    public SplashAdFragment splashFragment;

    /**
     * 开屏广告构造函数
     */
    public BaseAdPloy(Activity activity) {
        //广告代码可能出现 Activity 和 LifecycleObserver之间的绑定，所以此处强制使用FragmentActivity
        this.activity = (FragmentActivity) activity;
    }

    /**
     * Compares the advertiser string exactly. For example, "11" yields AdvertiserElevenPloy, while
     * "5", " 2" or a null code match no branch and return null, so callers must handle null. A
     * null adData throws before any check.
     */
    @Nullable
    public AdViewFactory createAdPloy(AdDataConfig adData) {
        AdViewFactory adViewFactory = null;
        if ("2".equals(adData.getAdvertiser())) {
            adViewFactory = new AdvertiserTwoPloy();
        } else if ("3".equals(adData.getAdvertiser())) {
            adViewFactory = new AdvertiserThreePloy();
        } else if ("1".equals(adData.getAdvertiser())) {
            adViewFactory = new AdvertiserOnePloy();
        } else if ("11".equals(adData.getAdvertiser())) {
            adViewFactory = new AdvertiserElevenPloy();
        } else if ("4".equals(adData.getAdvertiser())) {
            adViewFactory = new AdvertiserFourPloy();
        } else if ("10".equals(adData.getAdvertiser())) {
            adViewFactory = new AdvertiserTenPloy();
        }
        return adViewFactory;
    }

    /**
     * The flag is read only here, so setRegisterEnabled must run before this call to have any
     * effect.
     */
    public void registerLifecycle() {
        if (registerEnabled) {
            activity.getLifecycle().addObserver(this);
        }
    }

    /**
     * 关联广告
     */
    public BaseAdPloy setAdContainer(ViewGroup adViewGroup) {
        this.adContainer = adViewGroup;
        return this;
    }

    public BaseAdPloy setAdData(@Nullable AdDataConfig adData) {
        this.adData = adData;
        return this;
    }

    public BaseAdPloy setKmAdListener(SplashAdListener2 kmAdListener) {
        this.kmAdListener = kmAdListener;
        return this;
    }

    public BaseAdPloy setAdResponse(@Nullable AdResponse adResponse) {
        this.adResponse = adResponse;
        return this;
    }

    public BaseAdPloy setBackToFront(@Nullable boolean isBackToFront) {
        this.isBackToFront = isBackToFront;
        return this;
    }

    public BaseAdPloy setAdDataList(@Nullable List<AdData> adDataList) {
        this.adDataList = adDataList;
        return this;
    }


    public BaseAdPloy setRegisterEnabled(boolean isRegister) {
        this.registerEnabled = isRegister;
        return this;
    }


    /**
     * The annotations on these hooks make the activity's lifecycle call them on resume, pause and
     * destroy, but only after registerLifecycle has added this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public abstract void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public abstract void onPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public abstract void onDestroy();

    public BaseAdPloy setSplashFragment(SplashAdFragment splashFragment) {
        this.splashFragment = splashFragment;
        return this;
    }

    /**
     * Does nothing by default; a subclass overrides it when it has something to free.
     */
    public void release() {
    }


}
