/*
 * Self-operated reward video variant adding book JSON, an id, and shelf state.
 */
package com.dalsavel.mobad.ads;

/**
 * 自营的激励视频接口
 */
public interface IKMZKRewardVideoAd extends IDspRewardVideoAd {

    String getBookJson();

    String getId();

    // 设置是否已加入书架
    void setIs_in_shelf(String is_in_shelf);

}
