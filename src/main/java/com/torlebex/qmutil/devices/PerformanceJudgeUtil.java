package com.torlebex.qmutil.devices;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Rates the device from its memory and processor count.
 */
public class PerformanceJudgeUtil {

    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MIDDLE = 1;
    public static final int LEVEL_HIGH = 2;

    /**
     * A score from 0 to 100: up to 60 points for memory (full at 8 GB), up to 40 for cores (full
     * at 8).
     */
    public static int getDeviceScoreLocal(Context context) {
        long totalMem = 0L;
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(info);
                totalMem = info.totalMem;
            }
        }
        double memGb = totalMem / (1024d * 1024d * 1024d);
        int cores = Runtime.getRuntime().availableProcessors();
        int memScore = (int) Math.round(Math.min(memGb, 8d) / 8d * 60d);
        int coreScore = (int) Math.round(Math.min(cores, 8) / 8d * 40d);
        return memScore + coreScore;
    }

    /**
     * {@link #LEVEL_HIGH} from a score of 70, {@link #LEVEL_MIDDLE} from 40, else
     * {@link #LEVEL_LOW}.
     */
    public static int judgeDeviceLevel(Context context) {
        int score = getDeviceScoreLocal(context);
        if (score >= 70) {
            return LEVEL_HIGH;
        }
        if (score >= 40) {
            return LEVEL_MIDDLE;
        }
        return LEVEL_LOW;
    }
}
