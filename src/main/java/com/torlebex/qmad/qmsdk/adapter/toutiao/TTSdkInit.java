/*
 * Initializes the bytedance ad SDK for every adapter, guarded by a persisted on/off switch.
 * initSdk fails at once when the "csj" switch is off and reports success at once when the SDK is
 * already up. Otherwise it moves to the UI thread before calling the synchronized init, which
 * builds the config and reports through the inherited initSuccess/initError helpers. getTTAdMerge
 * lazily caches a remote config flag.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao;

import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.ad.SdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.init.QMAdSdk;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.ThreadHelper;

import unnamed.AppContextHolder;
import unnamed.ConfigManager;

public class TTSdkInit extends SdkInit {
    public static final String DEFAULT_APP_ID = QMAdSdk.getTTAppId();
    /**
     * Read once, when the class loads, from mSpCache key "csj", defaulting to true.
     */
    public static boolean sdkOpen = mSpCache.getBoolean("csj", true);
    public static Boolean adMerge;

    /**
     * Null means not yet computed. Only the value "1" yields true; any other value, including
     * null, yields false. The result is cached for the life of the process.
     */
    public static boolean getTTAdMerge() {
        if (adMerge == null) {
            adMerge = "1".equals(ConfigManager.getInstance().getAdMergeValue(AppContextHolder.getContext()));
        }
        return adMerge;
    }

    /**
     * Re-checks init status under the class lock, so a call queued behind a finished init reports
     * success instead of initializing again.
     */
    private static synchronized void init(QMAdBaseSlot qmAdBaseSlot, boolean asyncInit, final InitListener initListener) {
        if (!TTAdSdk.isInitSuccess()) {
            long startTime = SystemClock.elapsedRealtime();
            try {
                TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                        .appId(DEFAULT_APP_ID)
                        .appName(AppContextHolder.getContext().getString(R.string.app_name))
                        .useTextureView(true)
                        .titleBarTheme(0)
                        .allowShowNotify(true)
                        .asyncInit(asyncInit)
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(false)
                        .customController(new QMTTCustomController())
                        .build();
                TTAdSdk.init(AppContextHolder.getContext(), ttAdConfig, new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        initSuccess(initListener);
                    }

                    @Override
                    public void fail(int i, String s) {
                        initError(initListener, AdErrorCode.getQMAdError(100001));
                    }
                });
                // Recorded right after TTAdSdk.init returns rather than in the callbacks, so it
                // does not wait for success or fail.
                initSdkStatistic("csj", startTime);
            } catch (Exception e) {
                e.printStackTrace();
                initError(initListener, AdErrorCode.getQMAdError(100001));
            }
        } else {
            initSuccess(initListener);
        }
    }

    public static void initSdk(final QMAdBaseSlot qmAdBaseSlot, final InitListener initListener, final boolean asyncInit) {
        // When the switch is off, the caller gets 100003 and the SDK is never touched.
        if (!sdkOpen) {
            initError(initListener, AdErrorCode.getQMAdError(100003));
            return;
        }
        if (TTAdSdk.isInitSuccess()) {
            initSuccess(initListener);
        } else {
            // Off the UI thread, the call returns immediately and the listener is notified once
            // the posted init runs.
            if (!ThreadHelper.isUiThread()) {
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        init(qmAdBaseSlot, asyncInit, initListener);
                    }
                });
            } else {
                init(qmAdBaseSlot, asyncInit, initListener);
            }
        }
    }

    public static boolean isInit() {
        return TTAdSdk.isInitSuccess();
    }
}
