/*
 * Brand, model and release are read straight from Build. The maker checks compare fixed names with
 * Build.MANUFACTURER and Build.BRAND, and the system checks look for a non-empty system property
 * through DevicesUtil.
 */
package com.torlebex.qmutil.rom;

import android.os.Build;
import android.text.TextUtils;

import com.torlebex.qmutil.devices.DevicesUtil;

/**
 * Tells which maker's system the app runs on.
 */
public class RomUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    private static boolean isMaker(String... names) {
        for (String name : names) {
            // A name counts when it equals either field, ignoring case, so a sub-brand can match
            // through BRAND even when MANUFACTURER names the parent maker.
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return isMaker("HUAWEI", "HONOR");
    }

    public static boolean isXiaomi() {
        return isMaker("Xiaomi", "Redmi");
    }

    public static boolean isOppo() {
        return isMaker("OPPO", "realme", "OnePlus");
    }

    public static boolean isVivo() {
        return isMaker("vivo", "iQOO");
    }

    /**
     * True on MIUI, which sets its version property.
     */
    public static boolean checkIsMiuiRom() {
        return !TextUtils.isEmpty(DevicesUtil.getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * True on EMUI or HarmonyOS, which set their version property.
     */
    public static boolean checkIsHuaweiRom() {
        // TextUtils.isEmpty treats null as empty, so a property that is missing counts as absent,
        // and either of the two properties is enough.
        return !TextUtils.isEmpty(DevicesUtil.getSystemProperty("ro.build.version.emui"))
                || !TextUtils.isEmpty(DevicesUtil.getSystemProperty("hw_sc.build.platform.version"));
    }
}
