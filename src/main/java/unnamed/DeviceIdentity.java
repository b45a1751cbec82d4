/*
 * Static entry point for device identifiers. Synchronous getters delegate to DeviceInfoUtils,
 * while OAID, trusted id, UID, UUID and the stored Android id are read from or written to
 * KeyValueStore.getIdStore(). init must run first, since it sets the shared appContext and config;
 * until then every getter returns "" and the OAID loaders report failure. Asynchronous lookups
 * answer through IdCallback, and getTrustedIdBlocking turns the trusted-id callback into a bounded
 * wait.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torlebex.qmid.miit.MiitHelper;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 设备标识统一入口
 * 封装设备信息、UID、SSID 等关键标识符的获取。
 */
public class DeviceIdentity {
    /**
     * Application context set by init; null means init has not run, and each method below checks
     * it first.
     */
    public static Context appContext;
    public static SdkConfig2 config;

    /**
     * Device identification
     */
    public static String getDeviceId() {
        // Each plain getter returns "" before init instead of reaching DeviceInfoUtils.
        if (appContext == null) return "";
        return DeviceInfoUtils.getDeviceId(appContext);
    }

    public static String getMacAddress() {
        if (appContext == null) return "";
        return DeviceInfoUtils.getMacAddress();
    }

    public static String getImei() {
        if (appContext == null) return "";
        return DeviceInfoUtils.getImei(appContext);
    }

    public static String getImsi() {
        if (appContext == null) return "";
        return DeviceInfoUtils.getImsi(appContext);
    }

    public static String getSerial() {
        if (appContext == null) return "";
        return DeviceInfoUtils.getSerial();
    }

    public static String getSimSerial() {
        if (appContext == null) return "";
        return DeviceInfoUtils.getSimSerial();
    }

    public static String getBuildModel() {
        if (appContext == null) return "";
        return DeviceInfoUtils.getBuildModel(appContext);
    }

    public static String getNetworkType() {
        if (appContext == null) return "";
        return DeviceInfoUtils.getNetworkType(appContext);
    }

    public static String getSsid() {
        if (appContext == null) return "";
        return DeviceInfoUtils.getSsid(appContext);
    }

    /**
     * Order of checks: no callback returns silently; privacy not allowed or no context reports
     * (false, ""); then the cache; only then the MiitHelper lookup.
     */
    public static void loadOaid(boolean useCache, IdCallback callback) {
        if (callback == null) return;
        if (!PrivacyChecker.isAllowed()) {
            callback.onResult(false, "");
            return;
        }
        if (appContext == null) {
            callback.onResult(false, "");
            return;
        }
        // With useCache, a non-empty stored OAID is returned at once without asking MiitHelper.
        if (useCache) {
            String cachedOaid = KeyValueStore.getIdStore().getString("oaid", "");
            if (!TextUtils.isEmpty(cachedOaid)) {
                callback.onResult(true, cachedOaid);
                return;
            }
        }
        try {
            new MiitHelper(new MiitHelper.OaidListener() {
                @Override
                public void onOaid(String oaid) {
                    // Only a non-empty OAID is cached under "oaid", so an empty result never
                    // overwrites a previous value.
                    if (!TextUtils.isEmpty(oaid)) {
                        KeyValueStore.getIdStore().putString("oaid", oaid);
                        callback.onResult(true, oaid);
                    } else {
                        callback.onResult(false, "");
                    }
                }
            }).getDeviceIds(appContext);
        } catch (Throwable throwable) {
            // If the helper throws before reporting, failure is reported with "".
            throwable.printStackTrace();
            callback.onResult(false, "");
        }
    }

    /**
     * Unlike loadOaid, this does not consult PrivacyChecker, and after the cache check it passes
     * TrustedIdManager's result through without writing it to the id store here.
     */
    public static void fetchOaid(boolean useCache, IdCallback callback) {
        if (callback == null) return;
        if (appContext == null) {
            callback.onResult(false, "");
            return;
        }
        if (useCache) {
            String cachedOaid = KeyValueStore.getIdStore().getString("oaid", "");
            if (!TextUtils.isEmpty(cachedOaid)) {
                callback.onResult(true, cachedOaid);
                return;
            }
        }
        TrustedIdManager.requestOaid(new ShumengRequestManager.OaidCallback() {
            @Override
            public void onResult(boolean success, String oaid) {
                callback.onResult(success, oaid);
            }
        });
    }

    public static String getStoredOaid() {
        if (appContext == null) return "";
        return KeyValueStore.getIdStore().getString("oaid", "");
    }

    /**
     * The device id is cached under "app_android_id" on first use; an empty result is stored too,
     * so the next call looks it up again.
     */
    public static String getStoredAndroidId() {
        if (appContext == null) return "";
        String androidId = KeyValueStore.getIdStore().getString("app_android_id", "");
        if (TextUtils.isEmpty(androidId)) {
            androidId = getDeviceId();
            if (androidId != null) {
                KeyValueStore.getIdStore().putString("app_android_id", androidId);
            }
        }
        return androidId != null ? androidId : "";
    }

    public static String getAppSetId() {
        if (appContext == null) return "";
        return AaidProvider.getInstance().getId(appContext);
    }

    /**
     * Trusted identifier lifecycle
     */
    public static String fetchTrustedId(@Nullable final IdCallback callback) {
        if (appContext == null) return "";
        return TrustedIdManager.getTrustedId(new TrustedIdManager.TrustedIdListener() {
            @Override
            public void onTrustedId(boolean success, String trustedId, String source) {
                if (callback != null) {
                    callback.onResult(success, trustedId);
                }
            }
        });
    }

    public static String getTrustedIdBlocking() {
        // A one-element list serves as a mutable slot the anonymous callback can write, since
        // captured locals must be effectively final; it starts as "".
        final ArrayList<String> holder = new ArrayList<>();
        holder.add("");
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            fetchTrustedId(new IdCallback() {
                @Override
                public void onResult(boolean success, String trustedId) {
                    if (success) {
                        holder.set(0, trustedId);
                    }
                    latch.countDown();
                }
            });
            // Waits at most 2000 ms. On failure, timeout or an exception the result stays "", and
            // before init the callback never fires, so the full 2000 ms pass.
            latch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (Throwable ignored) {}
        return holder.get(0);
    }

    /**
     * UID management
     */
    public static synchronized String getOrCreateUid() {
        if (appContext == null) return "";
        KeyValueEditor store = KeyValueStore.getIdStore();
        String uid = store.getString("app_uid", "");
        // An existing value that StringUtils.isValid rejects is replaced by a new UID.
        if (!StringUtils.isValid(uid)) {
            uid = UuidUtils.createUid(appContext);
            store.putString("app_uid", uid);
        }
        return uid;
    }

    public static String getStoredUid() {
        if (appContext == null) return "";
        String uid = KeyValueStore.getIdStore().getString("app_uid", "");
        return StringUtils.isValid(uid) ? uid : "";
    }

    public static String getOrCreateUuid() {
        if (appContext == null) return "";
        String uuid = KeyValueStore.getIdStore().getString("app_uuid", "");
        if (!TextUtils.isEmpty(uuid)) return uuid;
        String newUuid = UuidUtils.createUuid(appContext);
        // A new UUID is stored only when non-empty, but it is returned either way.
        if (!TextUtils.isEmpty(newUuid)) {
            KeyValueStore.getIdStore().putString("app_uuid", newUuid);
        }
        return newUuid;
    }

    /**
     * Initialization entry points
     */
    public static void init(Context context, SdkConfig2 sdkConfig) {
        appContext = context.getApplicationContext();
        config = sdkConfig;
        // The certificate asset name is overwritten only when the config supplies one; path and
        // content are always copied, even when null.
        if (sdkConfig.getCertAssetFileName() != null) {
            MiitHelper.ASSET_FILE_NAME_CERT = config.getCertAssetFileName();
        }
        MiitHelper.CERT_FILE_PATH = config.getCertFilePath();
        MiitHelper.CERT_CONTENT = config.getCertContent();
        SdkGlobals.option = config.getOption();
        new AppInitializer().init();
        new SessionInitializer(appContext, sdkConfig).init();
        TrustedIdManager.init(appContext, sdkConfig);
    }

    /**
     * Both methods write the "has_privacy_permission" flag in the shared store and do nothing
     * before init.
     */
    public static void grantPrivacyPermission() {
        if (appContext == null) return;
        KeyValueStore.getSharedStore().putBoolean("has_privacy_permission", true);
    }

    public static void revokePrivacyPermission() {
        if (appContext == null) return;
        KeyValueStore.getSharedStore().putBoolean("has_privacy_permission", false);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
