/*
 * Contract for a loaded third-party reward video: read-only ad metadata (type, URL, expiry,
 * platform id, eCPM, orientation, advertiser), listener setters, and a main-thread show call
 * taking the host Activity.
 */
package com.dalsavel.mobad.ads;

import android.app.Activity;

import androidx.annotation.MainThread;

/**
 * 第三方的激励视频接口
 */
public interface IDspRewardVideoAd {

    // 是否已展示
    boolean hasShown();

    // 激励视频内部交互
    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    // 设置下载监听
    void setDownloadListener(KMAppDownloadListener listener);

    // 广告交互类型
    int getInteractionType();

    // 广告播放地址
    String getVideoUrl();

    // 广告过期的时间
    long getExpireTimestamp();

    // 广告平台ID
    String getUnionId();

    // 广告eCPM
    int getECPM();

    // 是否竖版
    boolean isVerticalMode();

    // 广告主
    String getAdvertiser();

    /**
     * Toggles the download bar for the ad.
     */
    void setShowDownLoadBar(boolean isShow);

    @MainThread
    void showAD(Activity activity);

    /**
     * Receives playback and reward events; onReward reports validity as a boolean alongside the
     * reward video time and a string value.
     */
    public interface RewardAdInteractionListener {
        // 被点击
        void onADClick();

        // 显示
        void onAdShow();

        // 曝光
        void onADExpose();

        // 广告关闭
        void onAdClose();

        // 激励回调，true,完成激励
        void onReward(boolean isValid, int rewardVideoTime, String cForClick);

        // 视频播放完毕
        void onVideoPlayComplete();

        // 视频播放异常
        void onVideoError(int errorCode, String errorMsg);

        // 跳过视频
        void onSkippedVideo();

    }


}
