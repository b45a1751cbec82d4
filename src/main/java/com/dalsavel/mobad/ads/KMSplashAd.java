/*
 * Contract for a splash ad built on AdxSplashAd. The host places the view from getSplashView,
 * forwards the Activity's onResume, onPause and onDestroy, and sets an AdInteractionListener for
 * click, show (with an error code and MaterialData), skip and countdown-end events; download ads
 * also take a KMAppDownloadListener.
 */
package com.dalsavel.mobad.ads;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.response.MaterialData;

public interface KMSplashAd extends AdxSplashAd {

    int getInteractionType();

    /**
     * 在Activity页面回调onResume()中调用
     */
    void onResume();

    /**
     * 在Activity页面回调onPause()中调用
     */
    void onPause();

    /**
     * 在Activity页面回调onDestroy()中调用
     */
    void onDestroy();

    /**
     * 获取开屏View
     */
    @NonNull
    View getSplashView();

    /**
     * 开屏广告交互的监听器
     */
    interface AdInteractionListener{
        /**
         * 广告点击
         */
        void onAdClicked(View view);

        /**
         * 广告曝光
         */
        void onAdShow(View view,int errorCode, MaterialData materialData);

        /**
         * 跳过广告
         */
        void onAdSkip();

        /**
         * 广告倒计时结束
         */
        void onAdTimeOver();
    }
    /**
     * 设置下载类型的广告下载监听器
     */
    void setDownloadListener(KMAppDownloadListener listener);

    /**
     * 设置开屏广告交互的监听器
     */
    void setSplashInteractionListener(AdInteractionListener listener);
}
