/*
 * Events from a splash ad: show failure, skip, display, click and exposure with their views,
 * dismissal, and a dialog being shown or hidden over the splash.
 */
package com.torlebex.qmad.qmsdk.ad;

import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.error.QMAdError;

public interface QMSplashAdListener {


    /**
     * 广告展示失败
     *
     * @param error 代表错误代码
     */
    void onAdShowFail(@NonNull QMAdError error);

    /**
     * 广告点击“跳过”
     */
    void onAdSkip();

    /**
     * 广告页面展示时回调事件
     */
    void onAdShow();

    /**
     * 广告被点击触发事件
     */
    void onAdClicked(View clickView);

    /**
     * 广告关闭事件
     */
    void onAdDismiss();

    /**
     * 广告曝光回调事件
     */
    void onAdExpose(View showView);

    /**
     * 弹窗展示
     */
    void onDialogShow();

    /**
     * 弹窗隐藏
     */
    void onDialogHide();
}
