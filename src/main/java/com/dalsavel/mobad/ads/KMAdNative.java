/*
 * Declares the ad loading contract: each load method takes a KMAdSlot and a listener whose success
 * callback delivers that format's ad objects, with separate calls for ADx configuration and ADx
 * prices. Every nested listener except AdxOnePriceFailedListener extends IKMBaseAdListener and
 * adds one typed success callback. Load methods mark the listener as non-null. Success callbacks
 * carry @MainThread, meaning they are expected on the UI thread; the reward and full-screen cached
 * callbacks carry no such mark. loadSelfFeedAd and loadPDBAd share FeedAdListener, and the four
 * template-rendered loaders share NativeExpressAdListener.
 */
package com.dalsavel.mobad.ads;

import androidx.annotation.MainThread;

import com.dalsavel.mobad.core.ssp.splash.SplashAD;
import com.dalsavel.mobad.core.ssp.splash.SplashAdListener;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.PriceDataResponse;
import com.dalsavel.mobad.entity.bean.ConfigBean;
import com.dalsavel.mobad.response.SplashConfigData;

import java.util.List;

/**
 * 广告加载接口
 **/
public interface KMAdNative {

    /**
     * 使用adx的渠道的广告加载失败回调
     **/
    interface AdxOnePriceFailedListener {

        /**
         * 广告加载成功回调。
         *
         * @param adxAd adx的广告一价。
         */
        @MainThread
        void onSuccess(AdResponse adxAd);
    }

    /**
     * 开屏实体请求回调接口。
     **/
    interface SplashResponseListener extends IKMBaseAdListener {

        /**
         * 广告加载成功回调。
         *
         * @param splash 开屏广告实体数据。
         */
        @MainThread
        void onLoadSuccess(AdResponse splash);
    }


    /**
     * 价格的监听器
     */
    interface BidPriceListener extends IKMBaseAdListener {
        /**
         * Receives the price response for loadAdxPrice.
         */
        @MainThread
        void onLoadSuccess(PriceDataResponse response);
    }

    /**
     * 信息流广告加载回调接口。
     **/
    interface FeedAdListener extends IKMBaseAdListener {

        /**
         * 广告加载成功回调。
         *
         * @param list 信息流广告数据。
         */
        @MainThread
        void onFeedAdLoad(List<KMFeedAd> list);
    }



    /**
     * 原生广告加载回调接口。
     **/
    interface NativeAdListener extends IKMBaseAdListener {

        /**
         * 广告加载成功回调。
         *
         * @param list 原生广告数据。
         */
        @MainThread
        void onNativeAdLoad(List<KMNativeAd> list);
    }

    /**
     * 模板广告加载成功回调接口
     */
    interface NativeExpressAdListener extends IKMBaseAdListener {

        /**
         * One callback type serves all four template-rendered loaders (banner, native,
         * interaction, draw feed), so each delivers a list of KMNativeExpressAd.
         */
        @MainThread
        void onNativeExpressAdLoad(List<KMNativeExpressAd> ksNativeExpressAdList);
    }


    /**
     * Draw信息流广告加载回调接口
     */
    interface DrawFeedAdListener extends IKMBaseAdListener {

        /**
         * Used by loadDrawFeedAd; the template-rendered draw feed reports through
         * NativeExpressAdListener instead.
         */
        @MainThread
        void onDrawFeedAdLoad(List<KMDrawFeedAd> ksDrawFeedAdList);
    }

    /**
     * 插屏广告加载回调接口
     */
    interface InteractionAdListener extends IKMBaseAdListener {

        /**
         * Delivers a single ad, not a list, for loadInteractionAd.
         */
        @MainThread
        void onInteractionAdLoad(KMInteractionAd ksInteractionAd);
    }

    /**
     * 激励视频广告加载回调接口
     */
    interface RewardVideoAdListener extends IKMBaseAdListener {

        /**
         * Delivers the self-operated subtype, so book JSON and id are available next to the base
         * reward video methods.
         */
        @MainThread
        void onRewardVideoAdLoad(IKMZKRewardVideoAd kmRewardVideoAd);

        void onRewardVideoCached();
    }

    /**
     * 全屏视频广告加载回调接口
     */
    interface FullScreenVideoAdListener extends IKMBaseAdListener {

        /**
         * Delivers the single ad for loadFullScreenVideoAd.
         */
        @MainThread
        void onFullScreenVideoAdLoad(KMFullScreenVideoAd ksFullScreenVideoAd);

        /**
         * Follows the same pattern as onRewardVideoCached, with no thread promised.
         */
        void onFullScreenVideoCached();
    }


    /**
     * 横幅广告加载回调接口
     */
    interface BannerAdListener extends IKMBaseAdListener {

        /**
         * Delivers one ad for loadBannerAd; loadBannerExpressAd reports through
         * NativeExpressAdListener instead.
         */
        @MainThread
        void onBannerAdLoad(KMBannerAd ksBannerAd);
    }


    /**
     * 获取adx平台配置
     */
    void getAdxConfig(String posId,AdxConfigListener adxConfigListener);


    /**
     *  启动页请求广告
     */
    void loadSplashAd(SplashConfigData configData, @androidx.annotation.NonNull SplashAdListener listener);

    /**
     * This slot-based overload returns a SplashAD, while the SplashConfigData overload returns
     * void; both report through a SplashAdListener.
     */
    SplashAD loadSplashAd(KMAdSlot adSlot, @androidx.annotation.NonNull  SplashAdListener adCountListener);

    /**
     * 信息流广告加载
     **/
    void loadSelfFeedAd(KMAdSlot adSlot, @androidx.annotation.NonNull FeedAdListener adListener);

    /**
     * 原生广告加载
     */
    void loadNativeAd(KMAdSlot adSlot, @androidx.annotation.NonNull NativeAdListener adListener);

    /**
     * 插屏广告加载
     **/
    void loadInteractionAd(KMAdSlot adSlot, @androidx.annotation.NonNull InteractionAdListener interactionAdListener);

    /**
     * 激励视频广告加载
     **/
    void loadRewardVideoAd(KMAdSlot adSlot, @androidx.annotation.NonNull KMAdNative.RewardVideoAdListener listener);

    /**
     * 全屏视频广告加载
     **/
    void loadFullScreenVideoAd(KMAdSlot adSlot, @androidx.annotation.NonNull FullScreenVideoAdListener fullScreenVideoAdListener);


    /**
     * Draw信息流广告加载
     **/
    void loadDrawFeedAd(KMAdSlot adSlot, @androidx.annotation.NonNull DrawFeedAdListener drawFeedAdListener);

    /**
     *  横幅广告加载
     */
    void loadBannerAd(KMAdSlot adSlot, @androidx.annotation.NonNull BannerAdListener adListener);

    /**
     * 横幅广告加载-模板渲染
     **/
    void loadBannerExpressAd(KMAdSlot adSlot, @androidx.annotation.NonNull NativeExpressAdListener listener);

    /**
     * 原生广告加载-模板渲染
     **/
    void loadNativeExpressAd(KMAdSlot adSlot, @androidx.annotation.NonNull NativeExpressAdListener listener);

    /**
     * 插屏广告加载-模板渲染
     **/
    void loadInteractionExpressAd(KMAdSlot adSlot, @androidx.annotation.NonNull NativeExpressAdListener listener);

    /**
     * 信息流广告加载-模板渲染
     **/
    void loadExpressDrawFeedAd(KMAdSlot adSlot, @androidx.annotation.NonNull NativeExpressAdListener listener);


    /**
     * 聚合库内部的PDB加载
     */
    void loadPDBAd(KMAdSlot adSlot, @androidx.annotation.NonNull FeedAdListener adListener);








    /**
     * adx平台配置的回调
     */
    interface AdxConfigListener extends IKMBaseAdListener {
        /**
         * Receives the ADx config list that getAdxConfig requested for a position id.
         */
        @MainThread
        void onSuccess(List<ConfigBean.AdxConfig> list);
    }


    /**
     * 向后台获取价格
     */
    void loadAdxPrice(final KMAdSlot adSlot, @androidx.annotation.NonNull final BidPriceListener priceListener);



}
