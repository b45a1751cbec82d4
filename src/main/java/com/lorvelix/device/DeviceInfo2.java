/*
 * Gathers app, device and configuration facts into one JSON object for reporting. buildDeviceInfo
 * calls the separate getters, several of which cache their result in static fields for the life of
 * the process, and then merges extra pairs from an external statistics hook. Config values such as
 * channel, project name and app key come from the unique tracker first and fall back to manifest
 * meta-data. Most errors are printed and swallowed, so callers get defaults such as "0", "" or 0
 * instead of exceptions.
 */
package com.lorvelix.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorvelix.MartialSdk;
import com.lorvelix.config.IExternalStatistics;
import com.lorvelix.tracking.TrackerRegistry;
import com.torlebex.qmutil.devices.DevicesUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 {
    /**
     * Empty until getVersionName fills it; stays set for the rest of the process.
     */
    public static String cachedAppVersion = "";
    /**
     * Zero means not read yet.
     */
    public static long cachedInstallTime = 0;
    private static String cachedCpuAbi;
    private static String cachedRom;

    /**
     * 获取应用版本号
     */
    public static String getVersionCode(Context context) {
        // Stays 0 if the package lookup fails, so the method then returns "0".
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode + "";
    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName(Context context) {
        try {
            // Only an empty cache triggers work: a non-empty value from the SDK instance's getUid
            // wins, otherwise the package's versionName is stored.
            if (TextUtils.isEmpty(cachedAppVersion)) {
                String appVerName = MartialSdk.getInstance2(context).getUid();
                if (!TextUtils.isEmpty(appVerName)) {
                    cachedAppVersion = appVerName;
                } else {
                    cachedAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" if the lookups threw before anything was cached.
        return cachedAppVersion;
    }

    /**
     * 获取电量
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (bm != null) {
            // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a percentage; 0 is returned
            // when the service is missing.
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return 0;
    }

    /**
     * 获取手机信息
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject deviceJson = new JSONObject();
        try {
            deviceJson.put("appversion", getVersionName(context));
            deviceJson.put("versioncode", getVersionCode(context));
            deviceJson.put("sdkversion", "1.6.33");
            deviceJson.put("channel", getChannel(context));
            deviceJson.put("devicemodel", getDeviceModel());
            deviceJson.put("os", "Android");
            deviceJson.put("osversion", getOsVersion());
            deviceJson.put("resolution", getResolution(context));

            deviceJson.put("projectname", getProjectName(context));
            deviceJson.put("packagename", getPackageName(context));
            deviceJson.put("battery", getBatteryLevel(context));
            deviceJson.put("sdkua", getUserAgent(context));
            deviceJson.put("access", NetworkUtil.getAccessType(context));
            deviceJson.put("brand", Build.BRAND);
            // getFirstLaunchTime gives -1 when nothing is stored, and the > 0 check then leaves
            // the key out; a failed install-time lookup gives 0 and is left out the same way.
            long firstInitTime = getFirstLaunchTime(context);
            if (firstInitTime > 0) {
                deviceJson.put("firstlaunch", firstInitTime);
            }
            long installTime = getInstallTime(context);
            if (installTime > 0) {
                deviceJson.put("packageinstalltime", installTime);
            }

            deviceJson.put("device_cpu", getCpuAbi());
            deviceJson.put("device_rom", getRom(context));

            // Added last, so an external key equal to a built-in one such as "channel" replaces
            // the built-in value.
            addEnvironmentValues(deviceJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceJson;
    }

    public static long getInstallTime(Context context) {
        // 0 also comes back after a failed lookup, so each later call tries again.
        if (cachedInstallTime != 0) {
            return cachedInstallTime;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            cachedInstallTime = packageInfo.firstInstallTime;
            return cachedInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getFirstLaunchTime(Context context) {
        // -1 when the common tracker holds no "firstInitTime".
        return TrackerRegistry.getCommonTracker().get("firstInitTime", -1L);
    }

    public static String getRom(Context context) {
        // A null or empty cache triggers a lookup, so an empty ROM name is fetched again on the
        // next call.
        if (TextUtils.isEmpty(cachedRom)) {
            String rom = DevicesUtil.getRomName(context);
            cachedRom = rom;
        }
        return cachedRom;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Width and height in pixels joined by "*", e.g. 1080 and 2340 give "1080*2340".
        return screenWidth + "*" + screenHeight;
    }

    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            // 获取 Android 系统的 userAgent 字符串
            userAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getMetaData(Context context, String key) {
        // Returns null for a null context or empty key, but "" when the key is absent from
        // meta-data.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        if (packageManager != null) {
            try {
                appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                // toString turns numeric or boolean meta-data into text, e.g. an integer 5 becomes
                // "5".
                return appInfo.metaData.get(key).toString();
            }
        }
        return "";
    }

    /**
     * 获取系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * 获取appkey
     */
    public static String getAppKey(Context context) {
        return getConfigValue(context, "app_key");
    }

    public static String getConfigValue(Context context, String tag) {
        if (context == null || TextUtils.isEmpty(tag)) {
            return null;
        }

        // The empty default lets an unset tracker value fall through to the manifest meta-data.
        String value = TrackerRegistry.getUniqueTracker().get(tag, "");

        // 优先从SDK中设置，如果设置了则优先使用，否则使用meta-data中设置的数值
        if (TextUtils.isEmpty(value)) {
            value = getMetaData(context, tag);
        }
        return value;
    }

    public static String getCpuAbi() {
        if (TextUtils.isEmpty(cachedCpuAbi)) {
            String abi;
            try {
                // Index 0 is the most preferred ABI; the catch also covers an empty array and
                // falls back to "armeabi".
                abi = Build.SUPPORTED_ABIS[0];
            } catch (Throwable throwable) {
                abi = "armeabi";
            }
            cachedCpuAbi = abi;
        }
        return cachedCpuAbi;
    }

    public static String getChannel(Context context) {
        return getConfigValue(context, "channel");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getProjectName(Context context) {
        return getConfigValue(context, "project_name");
    }

    /**
     * Runs only when the SDK instance has an external statistics hook; entries with empty keys are
     * skipped, and any exception quietly ends the merge, keeping the entries already copied.
     */
    private static void addEnvironmentValues(JSONObject devices) {
        try {
            IExternalStatistics externalStatistics = MartialSdk.requireInstance().getExternalStatistics();
            if (externalStatistics == null) {
                return;
            }
            Map<String, Object> environment = externalStatistics.obtainEnvironmentValue();
            if (environment != null && !environment.isEmpty()) {
                String key;
                Object value;

                for (Map.Entry<String, Object> entry : environment.entrySet()) {
                    key = entry.getKey();
                    value = entry.getValue();
                    if (!TextUtils.isEmpty(key)) {
                        devices.put(key, value);
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
