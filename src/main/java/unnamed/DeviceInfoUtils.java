/*
 * Each getter reads one identifier from Settings, TelephonyManager, Build or WifiManager, or
 * passes through to DevicesUtil or NetworkUtil, and turns a null or withheld value into "" instead
 * of throwing. The telephony getters share telephony(), which returns no manager without
 * READ_PHONE_STATE, so they return "" before calling the system. They also catch
 * SecurityException, since the system can refuse a call even when the permission is held.
 * getSimSerial and getSerial take no Context: getSimSerial uses the one AppContextHolder keeps,
 * and returns "" when that is null.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torlebex.qmutil.devices.DevicesUtil;

/**
 * Reads the device's identifiers. Each one the system withholds (no permission, or hidden from
 * apps since Android 10) reads as "".
 */
public class DeviceInfoUtils {

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // ANDROID_ID needs no permission; a null from the system becomes "".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getMacAddress() {
        return DevicesUtil.getDeviceMacAddress();
    }

    private static TelephonyManager telephony(Context context) {
        // Returning null here lets every telephony getter answer "" without calling a method that
        // needs the permission.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        TelephonyManager manager = telephony(context);
        if (manager == null) {
            return "";
        }
        try {
            // From Android O the IMEI comes from getImei; before that, the older getDeviceId gives
            // it.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei() : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        TelephonyManager manager = telephony(context);
        if (manager == null) {
            return "";
        }
        try {
            String imsi = manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerial() {
        Context context = AppContextHolder.getContext();
        // Only this getter depends on the held application context; with none set it answers "".
        TelephonyManager manager = context == null ? null : telephony(context);
        if (manager == null) {
            return "";
        }
        try {
            String serial = manager.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        try {
            // From Android O the serial needs the getSerial call, which can throw
            // SecurityException; before that it is the Build.SERIAL field. Build.UNKNOWN counts as
            // no serial and becomes "".
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getBuildModel(Context context) {
        return Build.MODEL;
    }

    /**
     * The connection as "WiFi", "2G" to "5G", or "" without one.
     */
    public static String getNetworkType(Context context) {
        return com.lorvelix.device.NetworkUtil.getAccessType(context);
    }

    /**
     * The name of the Wi-Fi network, "" when none or when the system hides it.
     */
    public static String getSsid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return "";
        }
        WifiInfo info = manager.getConnectionInfo();
        // An unknown SSID is treated the same as no Wi-Fi network at all.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        // getSSID puts a readable name inside double quotes, so "\"home\"" becomes "home".
        return info.getSSID().replace("\"", "");
    }
}
