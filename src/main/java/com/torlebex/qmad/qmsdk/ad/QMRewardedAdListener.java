/*
 * Events in a rewarded video ad's life: display, playback completion or error, skip, click, close
 * and reward grant. Close, reward and click carry a RewardStatus-annotated int status, and reward
 * also carries a string map.
 */
package com.torlebex.qmad.qmsdk.ad;

import com.torlebex.qmad.qmsdk.error.QMAdError;

import java.util.Map;

import unnamed.RewardStatus;

public interface QMRewardedAdListener {

    /**
     * 广告展示
     */
    void show();

    /**
     * 视频播放出错
     *
     * @param error 代表错误代码
     */
    void onVideoError(QMAdError error);

    /**
     * 激励视频广告展示
     */
    void onRewardedAdShow();

    /**
     * 视频播放完成
     */
    void onVideoComplete();

    /**
     * 激励视频广告被关闭
     */
    void onRewardedAdClosed(@RewardStatus int status);

    /**
     * 视频广告获得激励
     */
    void onReward(@RewardStatus int status, Map<String, String> info);

    /**
     * 视频被跳过
     */
    void onSkippedVideo();

    /**
     * 广告点击
     */
    void onRewardClick(@RewardStatus int status, String... extra);
}
