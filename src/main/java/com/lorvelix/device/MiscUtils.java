/*
 * Small helpers: random digit suffixes, total RAM read from /proc/meminfo and cached in the common
 * tracker, a 100 ms debounce built on a shared static timestamp, a check of the database file
 * against a size limit, and a compact date string.
 */
package com.lorvelix.device;

import android.content.Context;

import com.lorvelix.tracking.ConfigEditor;
import com.lorvelix.tracking.TrackerRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class MiscUtils {
    /**
     * Time of the last call isRapidCall let through; 0 before the first call.
     */
    private static long lastCallTime = 0;

    static {
        new SimpleDateFormat("yyyy-MM-dd");
        Pattern.compile("[0|-]*");
    }

    /**
     * Keeps the last digit characters of the fractional part of Math.random, e.g. 0.123456789 with
     * digit 4 gives "6789"; if the fraction is not longer than digit, it draws again recursively.
     */
    public static String appendRandomDigits(String prefix, int digit) {
        String randomStr = String.valueOf(Math.random());
        if (randomStr.contains(".")) {
            String[] split = randomStr.split("\\.");
            if (split != null && split.length >= 2 && split[1] != null &&
                    split[1].length() > digit) {
                randomStr = split[1].substring(split[1].length() - digit, split[1].length());
            } else {
                randomStr = appendRandomDigits("", digit);
            }
        } else if (randomStr.length() > digit) {
            randomStr = randomStr.substring(randomStr.length() - digit, randomStr.length());
        }else{
            randomStr = appendRandomDigits("", digit);
        }
        return prefix + randomStr;
    }

    public static int getTotalRamGb() {
        ConfigEditor editor = TrackerRegistry.getCommonTracker();
        int cachedRam = editor.get("total_ram", 0);
        if (cachedRam != 0) {
            return cachedRam;
        }
        String memory = null;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // The first line of /proc/meminfo reads like "MemTotal: N kB", so index 1 after
            // splitting on whitespace is the kilobyte count.
            memory = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int totalMem = 0;
        if (memory != null) {
            // E.g. 3,900,000 kB / 1024 / 1024 is about 3.72, which Math.ceil rounds up to 4.
            float kb = Float.valueOf(memory);
            float gb = kb / 1024 / 1024;
            totalMem = (int) Math.ceil(gb);
        }
        // Saved even when it is 0 after a read failure; since 0 also means not cached, the next
        // call reads the file again.
        editor.put("total_ram", totalMem).apply();
        return totalMem;
    }

    public static boolean isRapidCall() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastCallTime;
        final long jitterThresholdMillis = 100;
        // A call within 100 ms of the last accepted one returns true and leaves the timestamp
        // alone; a zero or negative interval counts as not rapid and resets it.
        if (0 < timeInterval && timeInterval < jitterThresholdMillis) {
            return true;
        }
        lastCallTime = currentTime;
        return false;
    }

    public static boolean isDatabaseSpaceLow(Context context, long dbSize) {
        File dbFile = context.getDatabasePath("martial_db");

        if (!dbFile.exists()) {
            return false;
        }
        boolean isLowSpace = false;
        long usableSpace = dbFile.getUsableSpace();
        // A non-positive free-space reading falls back to dbSize.
        if (usableSpace <= 0) {
            usableSpace = dbSize;
        }
        // Capping at dbSize flags the file once it is larger than either limit, e.g. dbSize 10 MB
        // with 500 MB free marks a 12 MB file as low.
        usableSpace = Math.min(usableSpace, dbSize);
        if (usableSpace < dbFile.length()) {
            isLowSpace = true;
        }
        return isLowSpace;
    }

    /**
     * Get date string
     */
    public static String getDateString() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based and no part is padded, so the fourth day of the first month
        // gives the year followed by "04".
        return String.valueOf(calendar.get(Calendar.YEAR))
                + String.valueOf(calendar.get(Calendar.MONTH))
                + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }
}
