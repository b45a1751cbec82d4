/*
 * Declares the SDK entry point: setters for app, user and device values and for display and
 * download options, each returning KMAdManager so calls can be strung together, plus factories for
 * KMAdNative loaders, reward video ads from an untyped Object, and feed ads built from a slot and
 * a list of AdResponse. A few calls return their own results instead of the manager:
 * tryShowInstallDialogWhenExit gives a boolean, getSDKVersion a string, and
 * requestPermissionIfNecessary nothing. Most setter names match the setters on KMAdConfig, while
 * setNeedClearTaskReset takes an array of Activity names with no matching config field.
 */
package com.dalsavel.mobad.ads;

import android.content.Context;

import com.dalsavel.mobad.download.IExitAppInstallListener;
import com.dalsavel.mobad.entity.AdResponse;

import java.util.List;
import java.util.Map;

/**
 * Chained use looks like manager.setAppId(id).setUid(uid).openDebugMode(), since each setter
 * returns the manager.
 */
public interface KMAdManager {

    /**
     * 设置WebView的UserAgent
     */
    KMAdManager setWebViewUA(final String webviewUseAgent);

    /**
     * 开启调试模式
     */
    KMAdManager openDebugMode();

    /**
     * 用户ID
     */
    KMAdManager setUid(final String uid);

    /**
     * 设置名称
     */
    KMAdManager setName(final String name);

    /**
     * 性别
     */
    KMAdManager setGender(final String gender);

    /**
     * 是否是付费用户
     */
    KMAdManager setPaid(final boolean isPaid);

    /**
     * 关键字
     */
    KMAdManager setKeywords(final String keywords);

    /**
     * Takes a free-form string; its name matches the setData/getData pair on KMAdConfig.
     */
    KMAdManager setData(final String data);

    /**
     * Takes the extra request parameters as a map; KMAdConfig.getExtraParams supplies an empty map
     * when none was set.
     */
    KMAdManager setExtraParams(final Map<String, String> extraParams);

    /**
     * 广告的appId
     */
    KMAdManager setAppId(final String appId);

    /**
     * 需要清除任务栈的Activity
     */
    KMAdManager setNeedClearTaskReset(final String[] resetActivity);

    /**
     * 设置SDK展示页标题栏的theme
     */
    KMAdManager setTitleBarTheme(final int theme);

    /**
     * 是否允许SDK显示通知
     */
    KMAdManager setAllowShowNotifiFromSDK(final boolean st);

    /**
     * 是否允许落地页在锁屏状态展示
     */
    KMAdManager setAllowLandingPageShowWhenScreenLock(final boolean allow);

    /**
     * 允许直接下载的网络类型
     */
    KMAdManager

    setDirectDownloadNetworkType(final int... networkType);

    /**
     * 是否使用自定义的textureView
     */
    KMAdManager isUseTextureView(final boolean use);

    /**
     * 源站渠道
     */
    KMAdManager setSourceUid(final String sourceUid);

    /**
     * 开机标识
     */
    KMAdManager setBootMark(final String bootMark);

    /**
     * 更新标识
     */
    KMAdManager setUpdateMark(final String updateMark);

    /**
     * 是否低配机型
     */
    KMAdManager setIsLowConfigDevice(final boolean isLowConfigDevice);

    /**
     * 设置staticScore
     */
    KMAdManager staticScore(String staticScore);

    /**
     * 退出应用时尝试展示安装弹窗
     */
    boolean tryShowInstallDialogWhenExit(Context context, IExitAppInstallListener exitAppInstallListener);

    /**
     * 按需申请权限
     */
    void requestPermissionIfNecessary(Context context);

    /**
     * 获取SDK版本号
     */
    String getSDKVersion();

    /**
     * 应用版本号
     */
    KMAdManager setApp_ver(String appVer);

    /**
     * 是否展示隐私弹窗
     */
    KMAdManager showPrivacyDialog(String show);

    /**
     * 设置trusted_id
     */
    KMAdManager setTrusted_id(String trusted_id);

    /**
     * 设置IMEI
     */
    KMAdManager setImei(String imei);

    /**
     * 创建广告加载对象
     **/
    KMAdNative createAdNative(Context context);

    /**
     * 设置OAID
     */
    KMAdManager setOaid(final String oaid);

    /**
     * 创建激励视频广告对象
     */
    IDspRewardVideoAd createRewardVideoAd(Object data);

    /**
     * 设置机型等级
     */
    KMAdManager setPhoneLevel(String phoneLevel);

    /**
     * uuid
     */
    KMAdManager setUuid(String uuid);

    /**
     * deviceid
     */
    KMAdManager setDeviceId(String deviceid);

    /**
     * 设置通知栏图标
     */
    KMAdManager setNotificationIcon(int icon);

    /**
     * 创建信息流广告（自渲染广告）
     **/
    List<KMFeedAd> createFeedAd(Context context, KMAdSlot slot, List<AdResponse> adList);

}
