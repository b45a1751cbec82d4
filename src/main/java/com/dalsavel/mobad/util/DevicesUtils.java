package com.dalsavel.mobad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.torlebex.qmutil.devices.DevicesUtil;

/**
 * The device facts the own ad SDK sends to its servers; the app's DevicesUtil keeps them.
 */
public class DevicesUtils {

    /**
     * The device's name (Build.DEVICE), as the monitor links report the device.
     */
    public static String mDevice = Build.DEVICE;

    public static String mBrand = Build.BRAND;
    public static String mModel = Build.MODEL;
    public static String mManufacturer = Build.MANUFACTURER;
    public static String mRelease = Build.VERSION.RELEASE;
    public static String mFingerprint = Build.FINGERPRINT;
    public static String mHardware = Build.HARDWARE;
    public static String mProduct = Build.PRODUCT;
    public static String mSerial = Build.SERIAL;

    public static String getDeviceId(Context context) {
        return DevicesUtil.getDeviceId(context);
    }

    public static String getDeviceUUID(Context context) {
        return DevicesUtil.getDeviceUUID(context);
    }

    public static String getDeviceMacAddress() {
        return DevicesUtil.getDeviceMacAddress();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getmBrand() {
        return DevicesUtil.getDeviceBrand();
    }

    public static String getmModel() {
        return DevicesUtil.getDeviceModel();
    }

    /**
     * The system's user agent for HTTP.
     */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /**
     * Whether the app is a debuggable build.
     */
    public static boolean isDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
