/*
 * Gathers app, device and configuration attributes through static helpers and assembles them into
 * one JSON object in toJson. Configuration keys such as channel and project name are read first
 * from the store returned by TjTracker.getUnique(), falling back to the manifest meta-data.
 * Version name, CPU ABI and ROM name are cached in static fields after their first non-empty
 * lookup, so later calls skip the package manager or system query.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmutil.devices.DevicesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜集设备信息
 */
public class DeviceInfo {
    /**
     * Cache for getAppVersionName; an empty or null value makes the lookup run again on the next
     * call.
     */
    public static String sAppVersionName = "";
    public static String deviceRom;

    public static String getAppKey(Context context) {
        return getConfigValue(context, "app_key");
    }

    /**
     * Returns null for a null context or an empty key. Otherwise a stored non-empty value wins,
     * and an empty one falls through to getMetaData, which gives an empty string when the key is
     * absent.
     */
    public static String getConfigValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String value = TjTracker.getUnique().getString(key, "");
        if (TextUtils.isEmpty(value)) {
            value = getMetaData(context, key);
        }
        return value;
    }

    /**
     * The context argument is not used. A result of -1 means no first-init time was stored, and
     * toJson treats that as absent.
     */
    public static long getFirstInitTime(Context context) {
        return TjTracker.getCommon().getLong("firstInitTime", -1L);
    }

    public static String getChannel(Context context) {
        return getConfigValue(context, "channel");
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getProjectName(Context context) {
        return getConfigValue(context, "project_name");
    }

    /**
     * Returned as a string; if the package lookup throws, the result stays "0".
     */
    public static String getVersionCode(Context context) {

        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode + "";
    }

    /**
     * Reads the version name from the application returned by MainApplication.getInstance rather
     * than from a passed context, and stores it in sAppVersionName. A failed lookup is logged, and
     * the current cached value, possibly empty, is returned.
     */
    public static String getAppVersionName() {
        try {
            Application application = MainApplication.getInstance();
            if (TextUtils.isEmpty(sAppVersionName)) {
                PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                sAppVersionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sAppVersionName;
    }

    /**
     * Gives the battery capacity percentage, or 0 when the system service is unavailable.
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null) {
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return 0;
    }

    public static String cpuAbi;

    public static String getCpuAbi() {
        if (TextUtils.isEmpty(cpuAbi)) {
            try {
                // The first entry is the device's preferred ABI; an empty array or any other
                // throwable falls back to "armeabi".
                cpuAbi = android.os.Build.SUPPORTED_ABIS[0];
            } catch (Throwable throwable) {
                cpuAbi = "armeabi";
            }
        }
        return cpuAbi;
    }

    /**
     * Fills the fields in a fixed order inside one try block. A JSONException therefore stops at
     * the failing key, and the partly filled object is still returned.
     */
    public static JSONObject toJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appversion", getAppVersionName());
            jsonObject.put("versioncode", getVersionCode(context));
            jsonObject.put("sdkversion", "2.4");
            jsonObject.put("channel", getChannel(context));
            jsonObject.put("devicemodel", getDeviceModel());
            jsonObject.put("os", "Android");
            jsonObject.put("osversion", getOsVersion());
            jsonObject.put("resolution", getScreenResolution(context));
            jsonObject.put("projectname", getProjectName(context));
            jsonObject.put("packagename", getAppPackageName(context));
            jsonObject.put("battery", getBatteryLevel(context));
            jsonObject.put("sdkua", getUserAgent(context));
            jsonObject.put("access", NetworkStateManager.getLastNetworkType());
            jsonObject.put("brand", Build.BRAND);
            // firstlaunch is written only for a positive timestamp, so it is left out when the
            // default of -1 comes back.
            long firstInit = getFirstInitTime(context);
            if (firstInit > 0) {
                jsonObject.put("firstlaunch", firstInit);
            }
            jsonObject.put("device_cpu", getCpuAbi());
            jsonObject.put("device_rom", getRom(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String value = "";
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            ApplicationInfo info = null;
            try {
                info = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null && info.metaData != null) {
                if (info.metaData.containsKey(key)) {
                    // toString turns non-string meta-data such as integers into text, so a
                    // manifest value of 5 becomes "5".
                    value = info.metaData.get(key).toString();
                }
            }
        }
        return value;
    }

    /**
     * Computed through DevicesUtil.getRomName and kept in deviceRom; an empty result is looked up
     * again on the next call.
     */
    public static String getRom(Context context) {
        if (TextUtils.isEmpty(deviceRom)) {
            deviceRom = DevicesUtil.getRomName(context);
        }
        return deviceRom;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first, with an asterisk separator; for example, a 1080 by 2340 display gives
        // "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getUserAgent(Context context) {
        try {
            // Returns the http.agent system property, which can be null when unset; the empty
            // string comes back only if reading the property throws.
            return System.getProperty("http.agent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
