package com.torlebex.qmad.qmsdk.ad;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.error.QMAdError;

// 视频相关回调监听
public interface QMVideoListener {

    /**
     * 视频开始播放
     */
    void onVideoStart();

    /**
     * 视频暂停播放
     */
    void onVideoPause();

    /**
     * 视频继续播放
     */
    void onVideoResume();


    /**
     * 视频播放结束
     */
    void onVideoCompleted();


    /**
     * 播放出错
     */
    void onVideoError(@NonNull QMAdError error);
}
