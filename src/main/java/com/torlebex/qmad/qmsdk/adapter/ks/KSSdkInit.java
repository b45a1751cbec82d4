/*
 * Initializes the kwad ad SDK once per process and keeps the result in static state shared by
 * every caller. asyncInitSdk runs the work on the QMSDK thread, while syncInitSdk runs it on the
 * calling thread. Both return at once with error 100003 when sdkOpen is false, and report success
 * straight away when initState is already set. init is synchronized and checks the state again, so
 * callers that race to it only initialize the SDK once.
 */
package com.torlebex.qmad.qmsdk.adapter.ks;

import android.os.SystemClock;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.ad.SdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.init.QMAdSdk;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.ThreadHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppConfigManager;
import unnamed.AppContextHolder;
import unnamed.OaidProvider;

public class KSSdkInit extends SdkInit {

    /**
     * Read once when the class loads, so a later change in QMAdSdk's value does not reach the SDK
     * config.
     */
    public static final String KS_DEFAULT_APPID = QMAdSdk.getKSAppId();

    // ks sdk 开关
    public static boolean sdkOpen = true;

    /**
     * Ks sdk 初始化状态
     */
    public static AtomicBoolean initState = new AtomicBoolean(false);

    /**
     * 是否初始化
     */
    public static boolean isInit() {
        return initState.get();
    }

    /**
     * 异步加载快手sdk
     */
    public static void asyncInitSdk(final QMAdBaseSlot qmAdBaseSlot, final InitListener initListener) {
        if (!sdkOpen) {
            initError(initListener, AdErrorCode.getQMAdError(100003));
            return;
        }
        // This check is made without the lock; init repeats it under the lock, because two threads
        // can both see false here.
        if (initState.get()) {
            initSuccess(initListener);
            return;
        }

        ThreadHelper.runOnQMSDKThread(new Runnable() {
            @Override
            public void run() {
                init(qmAdBaseSlot, initListener);
            }
        });
    }

    /**
     * 同步加载ks sdk
     */
    public static void syncInitSdk(QMAdBaseSlot adSlot, InitListener initListener) {
        if (!sdkOpen) {
            initError(initListener, AdErrorCode.getQMAdError(100003));
            return;
        }
        if (initState.get()) {
            initSuccess(initListener);
            return;
        }
        init(adSlot, initListener);
    }

    private static synchronized void init(QMAdBaseSlot slot, final InitListener initListener) {
        // A caller that waited for the lock sees the state set by the thread that went first and
        // only gets the success callback.
        if (initState.get()) {
            initSuccess(initListener);
            return;
        }
        try {
            long start = SystemClock.elapsedRealtime();
            SdkConfig config = new SdkConfig.Builder()
                    .appId(KS_DEFAULT_APPID)
                    .appName(AppContextHolder.getContext().getString(R.string.app_name))
                    .showNotification(true)
                    .customController(new KsCustomController() {
                        @Override
                        public String getMacAddress() {
                            return null;
                        }

                        @Override
                        public String getImei() {
                            return null;
                        }

                        @Override
                        public String getOaid() {
                            return OaidProvider.getOaid();
                        }

                        @Override
                        public String getAndroidId() {
                            return null;
                        }

                        @Override
                        public boolean canReadLocation() {
                            return false;
                        }

                        @Override
                        public boolean canUsePhoneState() {
                            return false;
                        }
                    })
                    .build();
            KsAdSDK.init(AppContextHolder.getContext(), config);
            // Personalized recommendation follows the app-level setting at the moment of
            // initialization.
            if (AppConfigManager.getInstance().isPersonalRecommendEnabled()) {
                KsAdSDK.setPersonalRecommend(true);
            } else {
                KsAdSDK.setPersonalRecommend(false);
            }
            // The flag is set only after KsAdSDK.init returns without throwing. On an exception it
            // stays false, and the next call tries again.
            initState.set(true);
            initSuccess(initListener);
            initSdkStatistic("ks", start);
        } catch (Exception e) {
            e.printStackTrace();
            initError(initListener, AdErrorCode.getQMAdError(100001));
        }
    }
}
