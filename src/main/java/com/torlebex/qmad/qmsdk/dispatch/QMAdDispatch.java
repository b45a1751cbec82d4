/*
 * Entry points for loading and showing ads. loadAd wraps the caller's listener in a
 * CompositeAdLoadListener, with an event statistics listener ahead of it, and hands that to the
 * adapter chosen for the slot. The show and register methods wrap the caller's listener in the
 * matching composite listener, built from the ad wrapper, before passing it to the ad.
 */
package com.torlebex.qmad.qmsdk.dispatch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.INativeAd;
import com.torlebex.qmad.qmsdk.ad.ISplashAd;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.ad.QMNativeAdListener;
import com.torlebex.qmad.qmsdk.ad.QMRewardAd;
import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.ad.QMSplashAdListener;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.List;

import unnamed.AppContextHolder;

/**
 * 广告加载的入口
 */
public class QMAdDispatch {


    public static void loadAd(QMAdBaseSlot qmAdSlot, final QMAdLoadListener<AdResponseWrapper> qmAdLoadListener) {
        final CompositeAdLoadListener compositeAdLoadListener = new CompositeAdLoadListener<>(qmAdSlot);
        BaseAdAdapter baseAdAdapter = ADAdapterFactory.getAdAdapter(qmAdSlot);
        compositeAdLoadListener.addAdLoadListener(AdDispatchEventStatistic.getAdLoadEventListener(qmAdSlot));
        compositeAdLoadListener.addRealAdLoadListener(qmAdLoadListener);
        // A slot with no adapter ends the load at once with error code 1 and an empty message,
        // sent to both the statistics listener and the caller's listener.
        if (baseAdAdapter == null) {
            compositeAdLoadListener.onAdLoadedFail(new QMAdError(1, ""));
            return;
        }
        // The adapter reports through the composite, which screens ads before the caller's
        // listener sees them.
        baseAdAdapter.loadAd(compositeAdLoadListener);
    }


    public static void registerViewForInteraction(final AdResponseWrapper qmAdData, ViewGroup containerView, List<View> clickableViews, List<View> creativeViews, final QMNativeAdListener qmNativeAdListener) {
        // Null wrappers and ads that are not INativeAd are ignored without any callback.
        if (qmAdData != null && qmAdData.getQMAd() instanceof INativeAd) {
            //增加内部监听
            final CompositeNativeAdListener compositeNativeAdListener = new CompositeNativeAdListener(qmAdData);

            //增加外部回调
            compositeNativeAdListener.addAdLoadListener(qmNativeAdListener);

            ((INativeAd) qmAdData.getQMAd())
                    .registerViewForInteraction(containerView, clickableViews, creativeViews, compositeNativeAdListener);
        }
    }


    public static void showRewardAd(AdResponseWrapper qmAdData, Activity activity, QMRewardedAdListener qmRewardedAdListener) {
        // Does nothing, with no callback, unless the wrapped ad is a QMRewardAd.
        if (qmAdData != null && qmAdData.getQMAd() instanceof QMRewardAd) {
            final CompositeRewardAdListener compositeRewardAdListener = new CompositeRewardAdListener(qmAdData);
            //增加外部回调
            compositeRewardAdListener.addRewardAdListener(qmRewardedAdListener);
            ((QMRewardAd) qmAdData.getQMAd()).showRewardAd(activity, compositeRewardAdListener);
        }
    }

    /**
     * 展示开屏广告
     */
    public static void showSplash(AdResponseWrapper qmAdData, ViewGroup viewGroup, QMSplashAdListener qmSplashAdListener) {
        // A missing or non-splash ad only logs when AppContextHolder.isDebug is set; the caller's
        // listener is not told.
        if (qmAdData != null && qmAdData.getQMAd() instanceof ISplashAd) {
            final CompositeSplashAdListener compositeSplashAdListener = new CompositeSplashAdListener(qmAdData);
            //增加外部回调
            compositeSplashAdListener.addSplashAdListener(qmSplashAdListener);
            ((ISplashAd) qmAdData.getQMAd()).showSplash(viewGroup, compositeSplashAdListener);
        } else if (AppContextHolder.isDebug) {
            LogCat.d("Qmaddispatch splashAD===> showSplash data null");
        }

    }

}
