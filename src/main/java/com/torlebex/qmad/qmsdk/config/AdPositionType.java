package com.torlebex.qmad.qmsdk.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告位置类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdPositionType {
    /**
     * 开屏广告
     */
    int SPLASH = 1;

    /**
     * 阅读页广告
     */
    int ADV = 2;
    /**
     * 阅读页激励视频
     */
    int REWARD = 3;

    /**
     * 运营位
     */
    int OPERATION = 4;

    /**
     * 敏感字热更
     */
    int FILTER = 5;


}
