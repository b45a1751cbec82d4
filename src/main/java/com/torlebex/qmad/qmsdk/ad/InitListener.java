package com.torlebex.qmad.qmsdk.ad;

import com.torlebex.qmad.qmsdk.error.QMAdError;

/**
 * 广告SDK初始化回调
 */
public interface InitListener {
    /**
     * SDK 初始化成功
     */
    void success();

    /**
     * SDK 初始化失败
     */
    void fail(QMAdError error);
}
