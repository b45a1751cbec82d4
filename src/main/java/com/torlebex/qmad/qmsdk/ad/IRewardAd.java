/*
 * Contract for a rewarded video ad: it exposes its video address, binds an event listener, and is
 * shown from an Activity.
 */
package com.torlebex.qmad.qmsdk.ad;

import android.app.Activity;

public interface IRewardAd extends IQMAd {

    /**
     * 视频url地址
     *
     * @return 视频url地址
     */
    public String getVideoUrl();

    /**
     * 绑定广告事件监听器
     */
    public void setRewardAdListener(QMRewardedAdListener rewardedAdListener);


    /**
     * 显示激励视频
     */
    public void showRewardAd(Activity activity, QMRewardedAdListener rewardAdListener);
}
