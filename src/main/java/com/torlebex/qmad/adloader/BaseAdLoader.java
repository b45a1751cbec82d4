/*
 * Base for ad loaders that keep an activity, a container view and a list of request configs, and
 * leave the actual request to a subclass through doLoad. The constructor casts the activity to
 * FragmentActivity and registers the loader as a lifecycle observer, so pause and resume flip the
 * resumed flag. A caller sets a listener and then calls loadAds, which stores the configs before
 * doLoad runs. Workflow errors reach the listener as onAdFailed. onDestroy stops and drops the
 * workflow, clears the listener and unregisters from EventBus if it was registered.
 */
package com.torlebex.qmad.adloader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AdCreator;
import unnamed.AdLog;
import unnamed.AdError2;
import unnamed.AdWorkFlow;
import unnamed.AdWorkFlowListener;

/**
 * def:Ad请求的基类
 * *<p>
 * 如何正确使用这个类：
 * 1、根据自己需要构建 子类继承这个类
 * 2、子类需要传入一个Activity(activity或者+lifecycle实现广告生命周期管理) 和一个adContainer
 * 3、子类的一些请求配置通过AdDataConfig实现
 * 4、通过实现doLoad方法，在该方法内拓展需要执行的操作，比如请求广告，广告动画等
 */

public abstract class BaseAdLoader implements LifecycleObserver, AdWorkFlowListener {

    /**
     * 是否寄存在前后台
     */
    public boolean resumed = true;
    /**
     * 是否绑定在Lifecycle周期
     */
    public boolean registerLifecycle = true;
    /**
     * Left null here and created by subclasses in doLoad; onDestroy stops it and sets it back to
     * null.
     */
    public AdWorkFlow adWorkFlow;
    /**
     * Set through setAdListener; onDestroy clears it, so callbacks that arrive after destruction
     * find null and notify no one.
     */
    public AdLoadListener adListener;
    /**
     * 请求广告时所需要的参数
     */
    public List<AdDataConfig> adDataConfigs;
    public AdCreator adCreator = new AdCreator();
    public Activity activity;
    /**
     * 广告容器，部分onAdLoaded没有返回广告view,使用改容器承载
     */
    public ViewGroup adContainer;

    /**
     * The activity must be a FragmentActivity, because it is cast without a check to reach its
     * Lifecycle; any other Activity throws ClassCastException here.
     */
    public BaseAdLoader(Activity activity, ViewGroup adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
        if (registerLifecycle) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Cleared on ON_PAUSE and set again on ON_RESUME, so it tracks whether the host activity
        // is in the foreground.
        resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumed = true;
    }

    @Override
    public void onWorkFlowError(AdWorkFlow adWorkFlow, AdError2 kmBaseError) {
        // Only the fact of failure is passed on; the error object is not given to the listener.
        if (adListener != null) {
            adListener.onAdFailed();
        }
    }


    /**
     * Replaces whatever the container held with the single given view and forces the container
     * visible; a null container makes this a no-op.
     */
    public final void attachAdView(final ViewGroup adContainer, final FrameLayout adView) {
        if (adContainer != null) {
            adContainer.removeAllViews();
            if (adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
            adContainer.addView(adView);
        }
    }

    /**
     * get all configs
     */
    public List<AdDataConfig> getAdDataConfigs() {
        // Created lazily and stored, so callers never get null and items they add stay in this
        // loader's list.
        if (adDataConfigs == null) {
            adDataConfigs = new ArrayList<>();
        }
        return adDataConfigs;
    }

    public void setAdDataConfigs(List<AdDataConfig> mAdDataEntities) {
        this.adDataConfigs = mAdDataEntities;
    }

    /**
     * 是否绑定lifecycle 默认true
     */
    public void setRegisterLifecycle(boolean registerLifecycle) {
        this.registerLifecycle = registerLifecycle;
    }

    /**
     * @param adDataConfigs 广告请求需要的配置信息
     */
    public void loadAds(List<AdDataConfig> adDataConfigs) {
        // Stored before doLoad so that workflow callbacks, which read adDataConfigs to pick the ad
        // type, see the configs of this request.
        this.adDataConfigs = adDataConfigs;
        doLoad(activity, adDataConfigs, adContainer);
    }

    /**
     * 进行广告动画操作/或者自定义操作。
     */
    public abstract void doLoad(Activity activity, List<AdDataConfig> adDataConfigs, ViewGroup adContainer);

    public void setAdListener(AdLoadListener inAdEventListener) {
        this.adListener = inAdEventListener;
    }

    public void setBaiduExtraField(BaiduExtraFieldEntity baiduExtraField) {
        // Iterates the stored list directly, so loadAds or setAdDataConfigs must have set a
        // non-null list first, or this throws NullPointerException.
        for (AdDataConfig adDataConfig : adDataConfigs) {
            adDataConfig.setBaiduExtraFieldEntity(baiduExtraField);
        }
    }

    public void onDestroy() {
        if (adListener != null) {
            adListener = null;
        }

        // The workflow is stopped before the reference is dropped so running requests end. Its
        // hash code is logged to identify which instance was torn down.
        if (adWorkFlow != null) {
            adWorkFlow.stop();
            HashMap<String, String> params = new HashMap<>(1);
            params.put("action", "adworkflow =" + adWorkFlow.hashCode());
            AdLog.log("BaseAdLoader", "onDestroy", params);
            adWorkFlow = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Callback for the result of one load: either the chosen ad or a plain failure with no detail.
     */
    public interface AdLoadListener {
        /**
         * 广告请求成功
         *
         * @param responseWrapper 当前广告
         */
        void onAdLoaded(AdResponseWrapper responseWrapper);

        /**
         * 广告请求失败
         */
        void onAdFailed();
    }
}
