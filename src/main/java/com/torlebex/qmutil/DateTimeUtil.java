package com.torlebex.qmutil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text and day comparisons, all in the device's time zone.
 */
public class DateTimeUtil {

    /**
     * Today as "yyyyMMdd".
     */
    public static String getDateStr() {
        return getFormatTime(0L, "yyyyMMdd");
    }

    public static String getFormatTime(String pattern) {
        return getFormatTime(0L, pattern);
    }

    /**
     * The time in milliseconds as text; 0 or less means now.
     */
    public static String getFormatTime(long timeMillis, String pattern) {
        long time = timeMillis > 0 ? timeMillis : System.currentTimeMillis();
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String transferLongToDate(String pattern, Long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis == null ? 0L : timeMillis));
    }

    /**
     * True when both times in milliseconds fall on the same calendar day.
     */
    public static boolean isInSameDay(long timeMillis1, long timeMillis2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(timeMillis1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(timeMillis2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isInSameDay2(long timeMillis1, long timeMillis2) {
        return isInSameDay(timeMillis1, timeMillis2);
    }

    public static boolean isSameDayOfMillis(long timeMillis1, long timeMillis2) {
        return isInSameDay(timeMillis1, timeMillis2);
    }

    /**
     * How many calendar days lie between the two times: 0 on the same day, 1 from one day to the
     * next however few hours apart. Negative when end comes before start.
     */
    public static int getNaturalDays(long startMillis, long endMillis) {
        return (int) Math.floor((startOfDay(endMillis) - startOfDay(startMillis) + 43200000L) / 86400000d);
    }

    private static long startOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
