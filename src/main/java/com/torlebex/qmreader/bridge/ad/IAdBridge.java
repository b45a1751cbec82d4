/*
 * Defines the entry point the reader uses to reach ads. Per-activity managers come from
 * getIPageAdManager and getVoiceAdManager. Reward videos report back through a listener whose
 * position must be one of the REWARD_VIDEO_POSITION values. Voice ad settings come either at once
 * as a map or later as an Observable for a given book.
 */
package com.torlebex.qmreader.bridge.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.bridge.ad.entity.OperationLinkBridge;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public interface IAdBridge {

    /**
     * 获取[阅读页页底信息流 + 书末页]广告管理器
     *
     * @param activity
     * @return
     */
    IPageAdManagerBridge getIPageAdManager(Activity activity);

    /**
     * Reports whether the video-reward period has ended, and the next method reports the same for
     * the no-ad reward.
     */
    boolean isVideoRewardExpire();

    boolean isNoAdRewardExpire();

    /**
     * Returns the link ad view to place at the end of a chapter for the given activity.
     */
    View getChapterEndLinkAdView(Activity activity);

    void sendBottomAdCloseEvent();

    /**
     * 开屏广告再看一次延长时间
     *
     * @return
     */
    boolean isShowBackgroundToFrontAd();

    /**
     * 菜单中tab列表
     *
     * @return
     */
    List<OperationLinkBridge> getMenuTabList();

    /**
     * 是否再看一次能增加vip体验时间
     *
     * @return true->增加，否则不处理
     */
    boolean isVipChanceRewardVideoCompleted();

    /**
     * 激励视频阅读器二次确认弹窗弹出关联键
     *
     * @return
     */
    String getRewardVideoDialog();

    /**
     * 阅读器底部彈窗彈出關聯鍵（只用於二次確認彈窗）
     *
     * @return
     */
    String getNormalSureDialog();

    /**
     * 播放激励视频广告
     */
    void playRewardVideoNew(Activity activity, @AdConstants.REWARD_VIDEO_POSITION int position, IRewardVideoListener listener);

    /**
     * 是否可以显示听书小球
     */
    boolean canShowVoiceFloatBall(@NonNull Activity activity);

    /**
     * 获取听书广告需要的管理
     *
     * @param activity
     * @return
     */
    IVoiceAdManagerBridge getVoiceAdManager(Activity activity, ViewGroup top, String bookId, IAdViewStatusBridge adStatusListener);

    /**
     * Emits string settings for one book through RxJava, so callers must subscribe to get them.
     */
    Observable<HashMap<String, String>> getVoiceAsyncConfig(String bookId);

    /**
     * Returns the voice settings at once without a book id, for use before the async settings
     * arrive.
     */
    HashMap<String, String> getVoiceInitConfig();
}
