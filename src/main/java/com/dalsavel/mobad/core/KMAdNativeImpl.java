/*
 * Per-context ad loader returned by KMAdManagerImpl.createAdNative. It routes each request to the
 * load manager for that ad type, fetched with the stored context. Bid price, PDB feed, self feed
 * and adx config requests go to FeedAdLoadManager, reward video to RewardVideoLoadManager. A
 * splash request with a slot builds a SplashAdxHandler, and one with SplashConfigData goes to
 * SplashLoadAdManager. Some calls catch and log exceptions, while others let them reach the
 * caller.
 */
package com.dalsavel.mobad.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.core.ssp.feed.FeedAdLoadManager;
import com.dalsavel.mobad.core.ssp.rewardvideo.RewardVideoLoadManager;
import com.dalsavel.mobad.core.ssp.splash.SplashAD;
import com.dalsavel.mobad.core.ssp.splash.SplashAdListener;
import com.dalsavel.mobad.core.ssp.splash.SplashAdxHandler;
import com.dalsavel.mobad.core.ssp.splash.SplashLoadAdManager;
import com.dalsavel.mobad.response.SplashConfigData;
import com.dalsavel.mobad.util.KMAdLogCat;

public class KMAdNativeImpl implements KMAdNative {

    /**
     * Fixed at construction and passed to every manager's getInstance.
     */
    private final Context mContext;

    public KMAdNativeImpl(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void loadAdxPrice(KMAdSlot kmAdSlot, @NonNull KMAdNative.BidPriceListener listener) {

        // Exceptions are printed, logged and swallowed, so on that path this method sends no
        // callback to the listener.
        try {
            FeedAdLoadManager.getInstance(mContext).loadAdxPrice(kmAdSlot, listener);
        } catch (Exception e) {
            e.printStackTrace();
            KMAdLogCat.e(e.toString());
        }
    }
    @Override
    public void loadNativeAd(KMAdSlot kmAdSlot, @NonNull final NativeAdListener listener) {

    }
    @Override
    public void loadRewardVideoAd(KMAdSlot kmAdSlot, @NonNull final RewardVideoAdListener listener) {

        try {
            // Exceptions are only logged through KMAdLogCat, with no stack trace printed, and the
            // listener gets no callback from here.
            RewardVideoLoadManager.getInstance(mContext).loadRewardVideoAd(kmAdSlot, listener);
        } catch (Exception e) {
            KMAdLogCat.e(e.toString());
        }
    }

    @Override
    public void loadFullScreenVideoAd(KMAdSlot kmAdSlot, @NonNull FullScreenVideoAdListener listener) {

    }

    @Override
    public void loadInteractionAd(KMAdSlot kmAdSlot, @NonNull InteractionAdListener listener) {

    }

    @Override
    public void loadBannerAd(KMAdSlot kmAdSlot, @NonNull BannerAdListener listener) {

    }

    @Override
    public void loadBannerExpressAd(KMAdSlot kmAdSlot, @NonNull NativeExpressAdListener listener) {
    }
    @Override
    public void loadInteractionExpressAd(KMAdSlot kmAdSlot, @NonNull NativeExpressAdListener listener) {

    }

    @Override
    public void loadNativeExpressAd(KMAdSlot kmAdSlot, @NonNull NativeExpressAdListener listener) {

    }

    @Override
    public void loadPDBAd(KMAdSlot kmAdSlot, @NonNull FeedAdListener listener) {
        // No try block here, so exceptions thrown while loading reach the caller.
        FeedAdLoadManager.getInstance(mContext).loadPDBAd(kmAdSlot, listener);
    }

    @Override
    public void loadDrawFeedAd(KMAdSlot kmAdSlot, @NonNull DrawFeedAdListener listener) {

    }

    @Override
    public void loadExpressDrawFeedAd(KMAdSlot kmAdSlot, @NonNull NativeExpressAdListener listener) {

    }

    @Override
    public SplashAD loadSplashAd(KMAdSlot kmAdSlot, @NonNull SplashAdListener listener) {
        // Builds the handler from the slot and listener alone. The stored context is not passed to
        // it.
        return new SplashAdxHandler(kmAdSlot,listener);
    }

    @Override
    public void getAdxConfig(String appid, AdxConfigListener listener) {
        // Any exception is dropped without being logged.
        try {
            FeedAdLoadManager.getInstance(mContext).getAdxConfig(appid,listener);
        } catch (Exception e) {
        }

    }

    @Override
    public void loadSelfFeedAd(KMAdSlot kmAdSlot, @NonNull FeedAdListener listener) {
        try {
            FeedAdLoadManager.getInstance(mContext).loadSelfFeedAd(kmAdSlot, listener);
        } catch (Exception e) {
            e.printStackTrace();
            KMAdLogCat.e(e.toString());
        }
    }

    @Override
    public void loadSplashAd(SplashConfigData splashConfigData, @NonNull SplashAdListener splashAdListener) {
        // Chosen over the slot-based loadSplashAd by its parameter type. Exceptions are not caught
        // here.
        SplashLoadAdManager.getInstance(mContext).loadSplashAd(splashConfigData, splashAdListener);
    }
}
