/*
 * Common view of any network's ad: the raw ad object, source platform, price figures, extra data
 * and destroy.
 */
package com.torlebex.qmad.qmsdk.ad;

import unnamed.SourceType;

/**
 * 获取广告平台提供的广告参数
 */
public interface IQMAd {

    /**
     * @return 广告平台返回的实例
     */
    Object getOriginAd();

    /**
     * 返回广告平台来源
     */
    SourceType getPlatform();

    int getECPM();
    /**
     * 获取竞价ECPM 分级
     */
    String getECPMLevel();

    Object getExtra();

    void destroy();
}
