/*
 * Load listener that also receives the ads arriving after a timeout wait, together with an error.
 */
package com.torlebex.qmad.qmsdk.ad;

import com.torlebex.qmad.qmsdk.error.QMAdError;

import java.util.List;

/**
 * 此回调接口广告超时的回调
 */
public interface QMTimeOutLoadListener<T> extends QMAdLoadListener<T> {

    /**
     * 超时等待结束后广告加载的回调
     */
    void onTimeoutLoad(List<T> ads, QMAdError error);

    void request();
}
