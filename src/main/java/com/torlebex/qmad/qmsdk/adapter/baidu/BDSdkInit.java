/*
 * Initializes the Baidu ads SDK once per process, either on the SDK worker thread or on the
 * caller's thread. Both entry points refuse when the bd switch is off, and report success at once
 * if initialization already succeeded. Otherwise they reach the synchronized init, which checks
 * the flag again so that concurrent callers build the config only once. On success init sets the
 * flag, records the startup duration and notifies the listener. An exception leaves the flag
 * false, so a later call tries again.
 */
package com.torlebex.qmad.qmsdk.adapter.baidu;

import android.os.SystemClock;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.ad.SdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.init.QMAdSdk;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.ThreadHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppConfigManager;
import unnamed.AppContextHolder;
import unnamed.StringDecoder;

public class BDSdkInit extends SdkInit {
    public static AtomicBoolean initState = new AtomicBoolean(false);
    /**
     * Read once when the class loads, defaulting to true when no bd value is stored; later changes
     * to the store are not read again here.
     */
    public static boolean sdkOpen = mSpCache.getBoolean("bd", true);
    public static final String DEFAULT_APPID = QMAdSdk.getBaiduAppId();


    public static boolean isInit() {
        return initState.get();
    }

    public static void asyncInitSdk(final QMAdBaseSlot mAdSlot, final InitListener initListener) {
        if (!sdkOpen) {
            initError(initListener, AdErrorCode.getQMAdError(100003));
            return;
        }
        if (initState.get()) {
            initSuccess(initListener);
            return;
        }
        // Returns before initialization finishes; the listener is called later from the task
        // posted through ThreadHelper.
        ThreadHelper.runOnQMSDKThread(new Runnable() {
            @Override
            public void run() {
                init(mAdSlot, initListener);
            }
        });
    }

    public static void syncInitSdk(QMAdBaseSlot mAdSlot, InitListener initListener) {
        if (!sdkOpen) {
            initError(initListener, AdErrorCode.getQMAdError(100003));
            return;
        }
        if (initState.get()) {
            initSuccess(initListener);
            return;
        }
        // Runs on the caller's thread, so the caller waits while the SDK config is built and
        // initialized.
        init(mAdSlot, initListener);
    }

    private static synchronized void init(QMAdBaseSlot mAdSlot, final InitListener initListener) {
        if (!BDSdkInit.initState.get()) {
            try {
                long start = SystemClock.elapsedRealtime();
                BDAdConfig config = new BDAdConfig.Builder().setAppsid(DEFAULT_APPID)
                        .setDialogParams(new BDDialogParams.Builder()
                                .setDlDialogType(1)//设置下载确认弹窗的样式
                                .setDlDialogAnimStyle(1).build()) //动画效果样式
                        .setWXAppid(StringDecoder.getWXAppId()) // 微信开放平台注册的appid
                        .build(AppContextHolder.getContext());
                config.init();
                MobadsPermissionSettings.setPermissionReadDeviceID(true); //给SDK设置IMEI权限
                // Personalized recommendation is limited exactly when the app configuration has it
                // disabled.
                if (AppConfigManager.getInstance().isPersonalizedAdEnabled()) {//设置是否允许个性化推荐
                    MobadsPermissionSettings.setLimitPersonalAds(false); //允许
                } else {
                    MobadsPermissionSettings.setLimitPersonalAds(true); //不允许
                }

                initState.set(true);
                initSdkStatistic("bd", start);
                initSuccess(initListener);
            } catch (Exception e) {
                e.printStackTrace();
                initError(initListener, AdErrorCode.getQMAdError(100001));
            }
        } else {
            initSuccess(initListener);
        }
    }

}
