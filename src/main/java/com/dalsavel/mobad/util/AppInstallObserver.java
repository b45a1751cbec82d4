/*
 * Tracks ad apps that finished downloading but are not installed yet. The record is a JSON map
 * from package name to serialized UninstallData, kept in the "km_sdk" preferences under
 * "uninstall_apkInfo". registerInstallCompleteListener registers an install watcher and adds the
 * record entry. When the install is seen, the callback deletes the entry and shows the open-app
 * dialog. checkApkHasInstalled sweeps the record: it reports third-party attribution for apps
 * installed within 24 hours and drops entries that are installed or expired.
 */
package com.dalsavel.mobad.util;

import com.torlebex.qmutil.TextUtil;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.dalsavel.mobad.ads.ChainData;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.ads.UninstallData;
import com.dalsavel.mobad.cache.file.KMSpHelper;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.InitHelper;
import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import unnamed.GsonHolder;
import unnamed.PackageInstallWatcher;

/**
 * 监听广告apk是否已安装
 */
public class AppInstallObserver {

    private static final String TAG = "AppInstallObserver";

    /**
     * 延迟3秒检测是否已安装
     */
    public static void checkApkHasInStalledDelay() {
        // Runs the check on the main-thread handler 3000 ms after the call.
        KMAdSdk.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkApkHasInstalled();
            }
        }, 3000);
    }

    /**
     * 在进入app检索是否有检索apk数据
     */
    public static void checkApkHasInstalled() {
        HashMap<String, String> spData = getDataForSP();
        // With nothing stored, it returns without writing the preferences back.
        if (!TextUtil.isNotEmpty(spData)) { //本地检测
            return;
        }
        Set<Map.Entry<String, String>> entrySet = spData.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String packageName = entry.getKey();
            String uninstall = entry.getValue();
            // An entry with an empty value is skipped and stays in the record.
            if (!TextUtil.isNotEmpty(uninstall)) {
                continue;
            }
            try {
                UninstallData uninstallData =
                        GsonHolder.getInstance().getGson().fromJson(uninstall, UninstallData.class);
                long timestamp = uninstallData.getTimestamp();
                boolean has = AppManagerUtils
                        .isApkInstalled(AdContextManager.getContext(), packageName);
                //24小时过期 或者安装成功后清除数据
                boolean expired = (System.currentTimeMillis() - timestamp) > 24L * 60 * 60 * 1000;
                if (expired || has) {
                    // Removal goes through the iterator, so the map can change safely mid-loop.
                    // The change is persisted by the save after the loop. An entry whose JSON
                    // fails to parse is kept.
                    iterator.remove();
                }
                if (has && !expired) {
                    reportThirdAttribution(uninstallData);
                }
            } catch (JsonSyntaxException e) {

            }
        }
        // Writes the whole map back, even when no entry was removed.
        saveDataToSP(spData);
    }

    /**
     * 从本地记录中删除已安装的包
     *
     * @param packageName
     */
    private static void deleteInstalledIndex(String packageName) {
        try {
            HashMap<String, String> spData = getDataForSP();
            if (!TextUtil.isNotEmpty(spData)) {
                return;
            }
            if (spData.containsKey(packageName)) {
                spData.remove(packageName);
                saveDataToSP(spData);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 读取本地保存的未安装apk信息
     */
    private static HashMap<String, String> getDataForSP() {
        // A missing key gives an empty string and therefore an empty map, never null.
        String json = KMSpHelper.getInstance().obtainSpCache(AdContextManager.getContext(), "km_sdk")
                .getString("uninstall_apkInfo", "");
        HashMap<String, String> spData = new HashMap<>();
        if (TextUtil.isNotEmpty(json)) {  //本地是否有数据
            // Parsed as a raw HashMap. The values are the JSON strings written by saveDataToSP.
            spData = (HashMap<String, String>) GsonHolder.getInstance().getGson()
                    .fromJson(json, HashMap.class);
        }
        return spData;
    }

    private static int getInstallAttributionSeconds() {
        Map<String, String> customExtras = InitHelper.getInstance().getExtraParams();
        // Default of 300 seconds, and a configured 0 also falls back to 300. Example: "60" gives
        // 60, and getQueryTime then returns 60000 ms.
        int timeValue = 300;
        if (customExtras != null && customExtras
                .containsKey("INSTALL_ATTRIBUTION_SECONDS")) {
            timeValue = Integer.parseInt(customExtras.get("INSTALL_ATTRIBUTION_SECONDS"));
            if (timeValue == 0) {
                timeValue = 300;
            }
        }
        return timeValue;
    }

    /**
     * 保存下载成功但未安装的数据
     */
    private static void putUnInstallInfoToSp(ChainData chainData) {
        try {
            String packageName = chainData.getPackageName();
            // Nothing is stored for an app that is already installed. An existing entry is not
            // overwritten, so its first timestamp is kept.
            if (AppManagerUtils.isApkInstalled(AdContextManager.getContext(), packageName)) {
                return;
            }
            HashMap<String, String> spData = getDataForSP();
            if (spData == null || spData.containsKey(packageName)) {
                return;
            }
            UninstallData uninstallData = new UninstallData();
            uninstallData.setThirdAttributionUrls(chainData.getThirdAttributionUrls());
            uninstallData.setTimestamp(System.currentTimeMillis());
            spData.put(packageName, GsonHolder.getInstance().getGson().toJson(uninstallData));
            saveDataToSP(spData);
        } catch (Exception e) {

        }
    }


    public static void registerInstallCompleteListener(ChainData chainData, AppInstallListener installListener) {
        final String expectPackage = chainData.getPackageName();
        // equals compares only package names, so two callbacks for the same package are equal.
        // hashCode uses the package name whenever it is non-empty.
        PackageInstallWatcher.InstallCallback installCallback = new PackageInstallWatcher.InstallCallback() {

            @Override
            public boolean equals(@Nullable Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof PackageInstallWatcher.InstallCallback)) {
                    return false;
                }
                PackageInstallWatcher.InstallCallback otherCallback = (PackageInstallWatcher.InstallCallback) obj;
                return Objects.equals(expectPackage, otherCallback.getPackageName());
            }

            @Override
            public long geValidTime() {
                // 86400000 ms is 24 hours.
                return 86400000L;
            }

            @Override
            public String getPackageName() {
                return expectPackage;
            }

            @Override
            public long getQueryTime() {
                // Converts the attribution window from seconds to milliseconds.
                return 1000L * getInstallAttributionSeconds();
            }

            @Override
            public int hashCode() {
                if (TextUtil.isNotEmpty(expectPackage)) {
                    return expectPackage.hashCode();
                }
                return super.hashCode();
            }

            @Override
            public void onInstall(String packageName) {
                //检测回调，执行完后行为
                if (installListener != null) {
                    installListener.installedApp(packageName);
                }
                // The record entry is removed before the dialog is shown, so a later startup sweep
                // does not report this install again.
                deleteInstalledIndex(packageName);
                OpenAppDialog.tryShowOpenAppDialog(chainData);
            }

            @Override
            public void onUpdate(String packageName) {

            }
        };

        // Registers only for a non-empty package without an equal callback already registered. The
        // record entry is written only when registration happens.
        if (!PackageInstallWatcher.getInstance().isRegistered(installCallback)
                && TextUtil.isNotEmpty(expectPackage)) {
            PackageInstallWatcher.getInstance().register(installCallback);
            putUnInstallInfoToSp(chainData);
        }
    }


    public interface AppInstallListener {

        void installedApp(String pkgName);
    }

    private static void reportThirdAttribution(final UninstallData uninstallData) {
        // Sends the stored third-party attribution URLs through AdEventUtil, with a null first
        // argument and a macro bean built from null.
        AdEventUtil.reportEventToDspServer(null, new ThirdMonitorMacroBean(null), uninstallData.getThirdAttributionUrls());
    }

    private static void saveDataToSP(HashMap<String, String> spData) {
        // A null map is never written, so the stored record stays as it was.
        if (spData == null) {
            return;
        }
        KMSpHelper.getInstance().obtainSpCache(AdContextManager.getContext(), "km_sdk")
                .saveStringApply("uninstall_apkInfo", GsonHolder.getInstance().getGson().toJson(spData));
    }
}
