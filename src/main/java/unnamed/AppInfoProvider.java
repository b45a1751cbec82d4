/*
 * Collects app, device and network facts into string maps used as request parameters. buildParams
 * and buildBaseParams fill the same core keys with fixed project, version and package values,
 * device brand, model and OS data, a network label from getNetworkType and a trusted id, and
 * buildParams can also add an IMEI. getImei, getCachedImei and getSerial share one cached value
 * under "tj_imei" in the "tongji2345" preferences. When that value is missing they fall back to a
 * serial that is generated once, stored and then reused.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.DevicesUtil;

import java.util.Locale;
import java.util.Map;

public class AppInfoProvider {

    /**
     * Holder idiom: INSTANCE is created once, by class initialization, the first time getInstance
     * touches this nested class.
     */
    public static final class InstanceHolder {
        public static final AppInfoProvider INSTANCE = new AppInfoProvider();
    }

    public static AppInfoProvider getInstance() {
        return AppInfoProvider.InstanceHolder.INSTANCE;
    }

    /**
     * When isAppendImei is true the map also carries "imei", which can mean a preference read, a
     * TelephonyManager query or a newly generated serial. "idfa" is always empty here.
     */
    public Map<String, String> buildParams(boolean isAppendImei) {
        Map<String, String> appParams = new ArrayMap<>();

        if (isAppendImei) {
            appParams.put("imei", getImei());
        }


        appParams.put("idfa", "");
        appParams.put("project", "reader_fast_sky");
        appParams.put("channel", ChannelUtil.getChannel());
        appParams.put("version", "2.4");
        // Because String.valueOf(20400) is never empty, the literal "20400" is what gets stored,
        // and getVersionCode is only the other branch.
        appParams.put("versioncode", !TextUtil.isEmpty(String.valueOf(20400)) ? String.valueOf(20400) : getVersionCode());
        appParams.put("packagename", "com.xk.qreader");
        appParams.put("brand", DevicesUtil.getDeviceBrand());//品牌
        appParams.put("devicemodel", DevicesUtil.getDeviceModel());//型号
        appParams.put("osversion", DevicesUtil.getDeviceVersion());
        appParams.put("osname", "");
        appParams.put("os", getOsType());
        appParams.put("access", getNetworkType(NetworkUtil.getAccessType()));
        appParams.put("trustedid", DeviceIdentity.fetchTrustedId(null));

        return appParams;
    }

    /**
     * Builds a number from a dotted version with two digits per part. "2.4" splits into 2 and 4, c
     * stays 0, and 2*10000 + 4*100 + 0 = 20400. Any part above 99, or a count other than 2 or 3
     * parts, gives "unnormalcode", and a non-numeric part makes parseInt throw.
     */
    public static String getVersionCode() {
        String[] version = "2.4".split("\\.");
        int a;
        int b;
        int c = 0;
        if (version.length == 3) {
            a = Integer.parseInt(version[0]);
            b = Integer.parseInt(version[1]);
            c = Integer.parseInt(version[2]);
        } else if (version.length == 2) {
            a = Integer.parseInt(version[0]);
            b = Integer.parseInt(version[1]);
        } else {

            //版本号不规范
            return "unnormalcode";
        }
        if (a >= 0 && a <= 99 && b >= 0 && b <= 99 && c >= 0 && c <= 99) {
            return String.valueOf(a * 10000 + b * 100 + c);
        } else {
            //版本号初始值不对
            return "unnormalcode";
        }
    }

    /**
     * Same keys as buildParams without "imei" and "idfa", so it never reads the IMEI cache or
     * calls telephony.
     */
    public Map<String, String> buildBaseParams() {
        Map<String, String> appParams = new ArrayMap<>();
        appParams.put("project", "reader_fast_sky");
        appParams.put("channel", ChannelUtil.getChannel());
        appParams.put("version", "2.4");
        appParams.put("versioncode", !TextUtil.isEmpty(String.valueOf(20400)) ? String.valueOf(20400) : getVersionCode());
        appParams.put("packagename", "com.xk.qreader");
        appParams.put("brand", DevicesUtil.getDeviceBrand());//品牌
        appParams.put("devicemodel", DevicesUtil.getDeviceModel());//型号
        appParams.put("osversion", DevicesUtil.getDeviceVersion());
        appParams.put("osname", "");
        appParams.put("os", getOsType());
        appParams.put("access", getNetworkType(NetworkUtil.getAccessType()));
        appParams.put("trustedid", DeviceIdentity.fetchTrustedId(null));

        return appParams;
    }

    /**
     * Without READ_PHONE_STATE, or on Android 10 and above, this returns the cached value or
     * serial. Only below Q with the permission does it ask TelephonyManager.
     */
    @SuppressLint("MissingPermission")
    public String getImei() {

        if (!PermissionUtil.hasPermission(MainApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            return getCachedImei();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android 10的方法根本获取不了imei
            return getCachedImei();
        }

        SharedPreferences share = MainApplication.getContext().getSharedPreferences("tongji2345", Context.MODE_PRIVATE);
        String imei = "";
        // A stored non-empty IMEI is returned as is, so TelephonyManager is queried only until one
        // result has been cached.
        if (share.contains("tj_imei")) {
            imei = share.getString("tj_imei", "");
        } else {
            imei = "";
        }

        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) MainApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId may return null or throw. Either way imei stays empty and the serial
                // fallback below is used, and the serial is not written under "tj_imei".
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                //
            }
            if (TextUtils.isEmpty(imei)) {
                //如果imei==null获取序列号
                return getSerial();
            } else {
                // Caching the first real IMEI lets later calls reuse it, including getCachedImei
                // on Android 10 and above.
                share.edit().putString("tj_imei", imei).apply();
                return imei;
            }
        } else {
            return imei;
        }
    }

    /**
     * 读缓存中的imei
     *
     * @return 缓存的imei，没有时返回序列号
     */
    public final String getCachedImei() {
        SharedPreferences share = MainApplication.getContext().getSharedPreferences("tongji2345", Context.MODE_PRIVATE);
        String imei = "";
        if (share.contains("tj_imei")) {
            imei = share.getString("tj_imei", "");
        }

        if (TextUtils.isEmpty(imei)) {
            return getSerial();
        } else {
            return imei;
        }
    }

    /**
     * Reads "SERIAL" from the "sdk-config" store. If it is empty, it builds "SER" plus the current
     * milliseconds (123456 gives "SER123456") and saves it, so later calls return that same
     * string.
     */
    public final String getSerial() {
        String serial = PackageStoreManager.getInstance().getStore(MainApplication.getContext(), "sdk-config").getString("SERIAL", "");
        if (TextUtils.isEmpty(serial)) {
            serial = String.format(Locale.US, "SER%d", System.currentTimeMillis());
            PackageStoreManager.getInstance().getStore(MainApplication.getContext(), "sdk-config").putString("SERIAL", serial);
        }
        return serial;
    }

    /**
     * 获取操作系统类型
     */
    public String getOsType() {
        // Looks up a HarmonyOS framework class by name. If the class is found the result is
        // "Harmony"; a ClassNotFoundException gives "Android".
        Class abilitySliceClass = null;
        try {
            abilitySliceClass = Class.forName("ohos.aafwk.ability.AbilitySlice");
        } catch (ClassNotFoundException e) {
            abilitySliceClass = null;
        }
        //上报时，harmony原样上报
        if (abilitySliceClass != null) {
            return "Harmony";
        } else {
            return "Android";
        }
    }

    /**
     * 获取网络类型
     */
    public String getNetworkType(int networkType) {
        // 1 gives "WiFi", 2 to 5 give the digit plus "G" (4 gives "4G"), 999 gives an empty
        // string, and any other code gives "unknown".
        String access;
        switch (networkType) {
            case 1:
                access = "WiFi";
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                access = networkType + "G";
                break;
            case 999:
                access = "";
                break;
            default:
                access = "unknown";
                break;
        }
        return access;
    }


}
