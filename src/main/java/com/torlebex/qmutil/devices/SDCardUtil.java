package com.torlebex.qmutil.devices;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

/**
 * Shared storage state.
 */
public class SDCardUtil {

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when shared storage is mounted and has less than the given megabytes free: its callers
     * show the low-storage reminder then.
     */
    public static boolean isSDCardAvailable(int minFreeMb) {
        if (!isSDCardExist()) {
            return false;
        }
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long freeMb = statFs.getAvailableBytes() / (1024L * 1024L);
            return freeMb < minFreeMb;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * True under scoped storage (Android 10 on, without the legacy opt-out), where files outside
     * the app's folders are reached through the system pickers.
     */
    public static boolean isSandboxModel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        return !Environment.isExternalStorageLegacy();
    }
}
