/*
 * Keeps today's reading time as a running total in preferences, which statisticalTime grows in
 * fixed steps of 30. The total is loaded once when the object is created. Each step first checks
 * the stored record date, and a new day resets the total and the two new-user bonus counters
 * before the step is added.
 */
package com.torlebex.qmreader.reader.model;

import com.torlebex.qmutil.DateTimeUtil;

import unnamed.PreferenceHelper;

public class ReadTimeStatisticsManager {
    private static final String KEY_NEW_USER_BONUS_COIN_BADGE = "KEY_NEW_USER_BONUS_COIN_BADGE";
    private static final String KEY_NEW_USER_BONUS_POP_DURATION = "KEY_NEW_USER_BONUS_POP_DURATION";
    private static final String KEY_READ_TIME_RECORD_DATE = "TODAY_TOTAL_READ_TIME_RECORD_DATE";
    private static final String KEY_TOTAL_READ_TIME = "TODAY_TOTAL_READ_TIME";

    /**
     * 作用：用来记录今日阅读时长。
     */
    private long totalReadTime = PreferenceHelper.getPreferences().getLong(KEY_TOTAL_READ_TIME, 0L);

    /**
     * 跨天业务
     */
    private void crossDayBusiness(){
        //跨天将 新人红包弹窗阅读时长 变为0
        PreferenceHelper.getEditor().putInt(KEY_NEW_USER_BONUS_POP_DURATION, 0);
        //跨天将 新人红包底部badge 变为0
        PreferenceHelper.getEditor().putInt(KEY_NEW_USER_BONUS_COIN_BADGE, 0);
    }
    /**
     * 判断记录开始时间是否是当天。
     *
     * @return true 是当天
     */
    private boolean isToday() {
        // The comparison ignores case. On a mismatch the current date is written and
        // crossDayBusiness runs, so this check changes state and only the first call on a new day
        // returns false.
        String reordDate = PreferenceHelper.getPreferences().getString(KEY_READ_TIME_RECORD_DATE, "");
        String currentDate = DateTimeUtil.getDateStr();
        boolean isTodayReadTime = reordDate.equalsIgnoreCase(currentDate);
        if (!isTodayReadTime) {
            PreferenceHelper.getPreferences().putString(KEY_READ_TIME_RECORD_DATE, currentDate);
            crossDayBusiness();
        }
        return isTodayReadTime;
    }

    /**
     * 累计 30 秒阅读时长。
     */
    public void statisticalTime() {
        // Example: the stored total is 600 from an earlier day. isToday returns false, the total
        // resets to 0, becomes 30, and 30 is stored.
        if (!isToday()) {
            //新的一天重新计时。
            totalReadTime = 0L;
        }
        // 记录当前阅读时间。
        totalReadTime += 30L;

        PreferenceHelper.getPreferences().putLong(KEY_TOTAL_READ_TIME, totalReadTime);
    }

    /**
     * 保存阅读总时长
     */
    public void saveReadTime() {
        // Writes the in-memory total as it is, without the day check, so a total carried over from
        // an earlier day is saved unchanged.
        PreferenceHelper.getPreferences().putLong(KEY_TOTAL_READ_TIME, totalReadTime);
    }
}
