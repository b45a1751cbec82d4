/*
 * Starts the ad SDK once per process and reports the outcome through an InitListener. asyncInitSdk
 * and syncInitSdk share two early exits: a global off switch and the static initState flag. Past
 * those, both run the synchronized init, either on the SDK worker thread or on the caller's
 * thread. init gathers user, device and app attributes into a KMAdConfig and an extra-parameter
 * map, then starts the SDK. It sets initState only after KMAdSdk.init returns without throwing,
 * and getDeviceId and getPhoneLevel return empty strings until privacy consent is given.
 */
package com.torlebex.qmad.qmsdk.adapter.km;

import android.Manifest;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.km.bootupdatemark.BootUpdateMarkUtils;
import com.dalsavel.mobad.ads.KMAdConfig;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.ad.SdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.init.QMAdSdk;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.ThreadHelper;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.DevicesUtil;
import com.torlebex.qmutil.devices.PerformanceJudgeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppConfigManager;
import unnamed.AppContextHolder;
import unnamed.AppMarketHelper;
import unnamed.AntiFraudHelper;
import unnamed.OaidProvider;
import unnamed.PermissionUtil;
import unnamed.UriRouter;
import unnamed.UserInfoManager;

public class KmSdkInit extends SdkInit {
    /**
     * Global switch; while it is false, both entry points fail at once with error 100003 and never
     * reach init.
     */
    public static boolean sdkOpen = true;
    /**
     * Set to true only after a successful KMAdSdk.init. The entry points and isInit read it
     * without locking, and init checks it again under the class lock.
     */
    public static AtomicBoolean initState = new AtomicBoolean(false);

    public static final String DEFAULT_APPID = QMAdSdk.getKMAppId();

    /**
     * 异步初始化
     */
    public static void asyncInitSdk(final QMAdBaseSlot qmAdBaseSlot, final InitListener initListener) {
        // These fast checks run on the caller's thread, so a disabled or already started SDK
        // answers without a thread hop.
        if (!sdkOpen) {
            initError(initListener, AdErrorCode.getQMAdError(100003));
            return;
        }

        if (initState.get()) {
            initSuccess(initListener);
            return;
        }
        // Only the not-yet-started case moves to the SDK thread, and the listener is then called
        // from that thread.
        ThreadHelper.runOnQMSDKThread(new Runnable() {
            @Override
            public void run() {
                init(qmAdBaseSlot, initListener);
            }
        });
    }

    /**
     * 同步初始化
     */
    public static void syncInitSdk(QMAdBaseSlot qmAdBaseSlot, final InitListener initListener) {
        if (!sdkOpen) {
            initError(initListener, AdErrorCode.getQMAdError(100003));
            return;
        }

        if (initState.get()) {
            initSuccess(initListener);
            return;
        }
        // Runs init on the caller's thread, which blocks while another thread is inside init
        // holding the class lock.
        init(qmAdBaseSlot, initListener);
    }

    private static synchronized void init(QMAdBaseSlot qmAdBaseSlot, final InitListener initListener) {
        // Checked again under the lock, so a caller that waited while another thread finished init
        // reports success instead of starting the SDK a second time.
        if (initState.get()) {
            initSuccess(initListener);
            return;
        }
        try {
            long startTime = SystemClock.elapsedRealtime();
            String gender = null;
            String ua = null;
            String sourceUid = null;
            gender = UserInfoManager.getInstance().getGender(AppContextHolder.getContext());
            ua = AppConfigManager.getInstance().getWebViewUA(AppContextHolder.getContext());
            sourceUid = AppConfigManager.getInstance().getSourceUid(AppContextHolder.getContext());

            // A missing or empty gender falls back to "2", and that same value goes to both the
            // config and the ad manager.
            if (TextUtils.isEmpty(gender)) {
                gender = "2";
            }
            String aaId = UriRouter.getUmengService().getUmengZID(AppContextHolder.getContext());
            Map<String, String> map = new HashMap<>();
            // The aaId entry is added only when non-empty; DEPENDENT_APP_TAG is likewise added
            // only when the project name is non-empty.
            if (!TextUtils.isEmpty(aaId)) {
                map.put("UMENG_AAID_KEY", aaId);
            }
            map.put("CHANNEL_ID", UriRouter.getAppInfoService().getChannel());
            map.put("HMS_CORE_VERSION", AppMarketHelper.getHwIdVersion(AppContextHolder.getContext()));
            map.put("APP_STORE_VERSION", AppMarketHelper.getMarketVersion(AppContextHolder.getContext()));
            if (UriRouter.getAppInfoService() != null && TextUtil.isNotEmpty(UriRouter.getAppInfoService().getWlbProjectName())) {
                map.put("DEPENDENT_APP_TAG", UriRouter.getAppInfoService().getWlbProjectName());
            }
            KMAdConfig config = new KMAdConfig.Builder().appId(DEFAULT_APPID)
                    .appName(AppContextHolder.getContext().getString(R.string.app_name))
                    .gender(gender)
                    .setWebViewUA(ua)
                    .setOaid(OaidProvider.getOaid())
                    .setUuid(OaidProvider.getUuid())
                    .setPhonelevel(getPhoneLevel())
                    .setDeviceid(AntiFraudHelper.getDeviceId())
                    .staticScore(AppConfigManager.getInstance().getStaticScore(AppContextHolder.getContext()))
                    .setImei(OaidProvider.getImei())
                    .setApp_ver(AppContextHolder.getAppVersion() + "")
                    .setImei(getDeviceId(AppContextHolder.getContext()))
                    .setTrusted_id(OaidProvider.getTrustedId(null))
                    .useTextureView(false)
                    .debug(AppContextHolder.isDebug())
                    .setUid(AppConfigManager.getInstance().getUid(AppContextHolder.getContext()))
                    .titleBarTheme(0)
                    .directDownloadNetworkType(1)
                    .supportMultiProcess(false)
                    .setExtraParams(map)
                    .setBootMark(BootUpdateMarkUtils.getBootMark())
                    .setUpdateMark(BootUpdateMarkUtils.getUpdateMark())
                    .setSourceUid(sourceUid)
                    .setIsLowConfigDevice(PerformanceConfig.isLowConfig)
                    .setNotificationIcon(R.drawable.km_util_download_icon)
                    .build();
            // The gender is also pushed to the ad manager directly, besides being set in the
            // config above.
            KMAdSdk.getAdManager().setGender(gender);
            config.setAllowShowNotify(true);
            // The builder sets useTextureView(false); this switches it to true on every device
            // except one whose name is "hwp7".
            if (isTTAdUseTextureView()) {
                config.setUseTextureView(true);
            }
            KMAdSdk.init(AppContextHolder.getContext(), config);
            // Set only after init returns, so an exception leaves the flag false and the next call
            // runs the whole setup again.
            initState.set(true);
            initSdkStatistic("km", startTime);
            initSuccess(initListener);
        } catch (Exception e) {
            e.printStackTrace();
            initError(initListener, AdErrorCode.getQMAdError(100001));
        }
    }

    /**
     * Returns "" without privacy consent or the READ_PHONE_STATE permission. Otherwise it reads
     * the cached id, and if that is empty it fetches a fresh one and caches it, so an empty
     * fetched value is fetched again on the next call.
     */
    public static String getDeviceId(Context context) {
        if (!agreePrivacy(context)) {
            return "";
        }
        if (!hasPermissions(context)) {
            return "";
        }
        String deviceId = AppConfigManager.getInstance().getCachedDeviceId(context);
        if (TextUtil.isEmpty(deviceId)) {
            deviceId = DevicesUtil.getDeviceId(context);
            AppConfigManager.getInstance().saveCachedDeviceId(context, deviceId);
        }
        return deviceId;
    }

    public static boolean agreePrivacy(Context context) {
        return AppConfigManager.getInstance().isAgreePrivacy(context);
    }

    public static boolean hasPermissions(Context context) {
        return PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Maps the judged device level to a letter: 2 gives "H", 1 gives "M", 0 gives "L", and any
     * other value, such as -1, gives "U". Before privacy consent it returns "" without judging the
     * device.
     */
    private static String getPhoneLevel() {
        if (!agreePrivacy(AppContextHolder.getContext())) {
            return "";
        }
        int level = PerformanceJudgeUtil.judgeDeviceLevel(AppContextHolder.getContext());
        if (level == 2) {
            return "H";
        } else if (level == 1) {
            return "M";
        } else if (level == 0) {
            return "L";
        }
        return "U";
    }

    public static boolean isInit() {
        return initState.get();
    }

    /**
     * Returns false only when the device name equals "hwp7", ignoring case.
     */
    private static boolean isTTAdUseTextureView() {
        if ("hwp7".equalsIgnoreCase(DevicesUtil.getDeviceName())) {
            return false;
        }
        return true;
    }
}
