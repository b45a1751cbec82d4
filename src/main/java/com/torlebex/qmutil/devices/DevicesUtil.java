/*
 * Collects facts about the device from Build constants, /proc/cpuinfo, secure settings, network
 * interfaces, the telephony service and system properties read through reflection. Every method is
 * a separate static call, and getRomName is the only one that chains others, asking
 * getSystemProperty several times and keeping the first answer that is not empty. The only state
 * kept is the id from getDeviceUUID, which is stored in the app's preferences. Failures in file
 * reading, interface listing and reflection are swallowed and give "" or a Build fallback instead
 * of an exception.
 */
package com.torlebex.qmutil.devices;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Facts about the device: maker, model, system, ids.
 */
public class DevicesUtil {

    /**
     * File name and key of the stored UUID; if either changes, the old id is no longer found and
     * the next call makes a new one.
     */
    private static final String PREFS_NAME = "km_device_info";
    private static final String KEY_UUID = "device_uuid";

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * The Android version, e.g. "13".
     */
    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isX86Device() {
        // Any entry counts, not only the preferred first one, so a device that lists x86 or x86_64
        // anywhere in its ABIs returns true.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The processor's name from /proc/cpuinfo, or the hardware name when the file tells none.
     */
    public static String getCpuName() {
        File file = new File("/proc/cpuinfo");
        if (file.canRead()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The first line that starts with either key wins, and its text after the
                    // first colon is returned trimmed: "model name\t: Foo" gives "Foo". A matching
                    // line with no colon is skipped, and a read error falls back to
                    // Build.HARDWARE.
                    if (line.startsWith("Hardware") || line.startsWith("model name")) {
                        int index = line.indexOf(':');
                        if (index >= 0) {
                            return line.substring(index + 1).trim();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return Build.HARDWARE;
    }

    public static boolean deviceCanHandleIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // MATCH_DEFAULT_ONLY keeps only the activities that an implicit startActivity with this
        // intent could reach, so an empty list means no app opens the url.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    public static synchronized String getDeviceUUID(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY_UUID, "");
        // The check and the store run under the class lock, so two first calls cannot make two
        // different ids. apply writes to disk later, but the in-memory preferences already hold
        // the value for the next call.
        if (TextUtils.isEmpty(uuid)) {
            // Dropping the dashes leaves 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * The wlan0 hardware address, or "" where the system hides it.
     */
    public static String getDeviceMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named wlan0, in any case, is read, and the first one found
                // decides the result even when it has no address.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02X prints a negative byte as unsigned, so -1 becomes "FF", and six bytes
                    // give a value like "AA:BB:CC:DD:EE:FF".
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static boolean isNightMode(Activity activity) {
        // Only the night bits of uiMode are compared, so an undefined night mode counts as day.
        // The activity must not be null.
        int mode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDeviceRooted() {
        // A build signed with test keys, or any of the listed su files being present, is enough to
        // return true.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The system's display build name, e.g. a maker's ROM version.
     */
    public static String getRomName(Context context) {
        // The first property that is not empty wins, in this order, and Build.DISPLAY is used only
        // when all of them are empty.
        String emui = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(emui)) {
            return emui;
        }
        String miui = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(miui)) {
            return "MIUI " + miui;
        }
        String vivo = getVivoSysVersion(context);
        if (!TextUtils.isEmpty(vivo)) {
            return vivo;
        }
        return Build.DISPLAY;
    }

    public static String getVivoSysVersion(Context context) {
        return getSystemProperty("ro.vivo.os.build.display.id");
    }

    /**
     * The mobile operator's name, "" without a SIM.
     */
    public static String getPhoneOperator(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        String name = telephonyManager.getSimOperatorName();
        return name == null ? "" : name;
    }

    public static String getSystemProperty(String key) {
        try {
            // The class is reached through reflection, and any failure returns the same "" as a
            // key that is not set, so callers cannot tell the two apart.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Throwable e) {
            return "";
        }
    }
}
