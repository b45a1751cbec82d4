package com.torlebex.qmad.qmsdk.splash;

import unnamed.NetWorkTipsDialog;

/**
 * Callbacks for splash ad load, exposure, absence, dismissal and click, plus changes to the bottom
 * skip area.
 */
public interface IKMSplashAdListener {
    /**
     * 广告加载成功的时候调用
     */
    void onADLoadSuccess();

    /**
     * 广告曝光回调
     */
    void onAdExpose();

    /**
     * 无广告回调
     */
    void onNoAD();

    /**
     * 广告被关闭
     */
    void onAdDismiss();

    /**
     * 广告被点击调用
     */
    void onAdClicked();

    /**
     * 底部跳过区域状态变化
     *
     * @param status   状态值
     * @param listener 网络提示回调
     */
    void skipBottomStatus(int status, NetWorkTipsDialog.NetWorkTipsListener listener);
}
