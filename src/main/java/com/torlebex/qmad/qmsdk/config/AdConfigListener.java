package com.torlebex.qmad.qmsdk.config;

/**
 * 广告配置监听
 */

public interface AdConfigListener<T> {

    /**
     * 广告配置更新
     * @param position 广告位置
     * @param bookId 书籍ID，只有部分广告位有,其他的为null
     * @param adConfig 广告配置数据
     */
    void configUpdate(Position position,String bookId, T adConfig);

}
