/*
 * Load callbacks for ADx requests, covering server-bidding entities, reward videos (as a direct ad
 * or as a bidding entity), and feed ad lists.
 */
package com.dalsavel.mobad.ads;

import androidx.annotation.MainThread;

import java.util.List;

public interface KMADXAdListener extends IKMBaseAdListener {

    /**
     * 服务端竞价广告加载回调
     */
    @MainThread
    void onServerBiddingAdLoad(IServerBiddingAdType iServerBiddingAdType);

    /**
     * 激励视频广告加载回调
     */
    @MainThread
    void onRewardVideoAdLoad(IDspRewardVideoAd rewardVideoAd);

    /**
     * 激励视频广告加载回调（竞价之后的返回的实体类）
     */
    void onRewardVideoBiddingAdLoad(IServerBiddingAdType iServerBiddingAdType);

    /**
     * 信息流类型数据加载回调。
     *
     * @param list 信息流广告数据。
     */
    @MainThread
    void onFeedAdLoad(List<KMFeedAd> list);

}
