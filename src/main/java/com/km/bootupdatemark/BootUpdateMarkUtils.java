package com.km.bootupdatemark;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The device's boot mark and update mark, which the ad networks take to tell a device apart
 * without its ids: the id of the current boot (the kernel's boot id), and when the system was
 * last updated (the time its build was made). Each is "" when the device does not give it.
 */
public class BootUpdateMarkUtils {

    private static final String BOOT_ID_FILE = "/proc/sys/kernel/random/boot_id";

    private static volatile String bootMark;

    public static String getBootMark() {
        if (bootMark == null) {
            bootMark = readFirstLine(new File(BOOT_ID_FILE));
        }
        return bootMark;
    }

    public static String getUpdateMark() {
        return Build.TIME > 0 ? String.valueOf(Build.TIME) : "";
    }

    private static String readFirstLine(File file) {
        if (!file.canRead()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
