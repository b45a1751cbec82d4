package com.torlebex.qmad.qmsdk.ad;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.error.QMAdError;

import java.util.List;

/**
 * 此回调接口广告的加载成功，失败回调
 *
 * @param <T> 广告类型
 */
public interface QMAdLoadListener<T> {

    /**
     * 广告加载成功
     */
    void onLoadSuccess(@NonNull List<T> ads);

    /**
     * 广告加载失败
     */
    void onAdLoadedFail(@NonNull QMAdError error);
}
