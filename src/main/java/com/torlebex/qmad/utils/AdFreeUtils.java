/*
 * Decides whether ads are suppressed for the current user from four separate sources: VIP status,
 * teen mode, a timed reward window, and a reward valid for one calendar day. isFreeByTypes checks
 * the requested kinds in order and returns at the first match. TYPE_NONE checks all four at once,
 * and isAdFree is that combined check.
 */
package com.torlebex.qmad.utils;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.AppConfigManager;
import unnamed.AppContextHolder;
import unnamed.ServiceInstanceCache;
import unnamed.UserInfoManager;

public class AdFreeUtils {
    /**
     * Types are checked left to right, and the first one satisfied returns true. Reaching
     * TYPE_NONE returns the combined result at once, so later arguments are never examined. With
     * no arguments, or only unmatched values, the result is false.
     */
    public static boolean isFreeByTypes(@FreeAdType int... types) {
        for (@FreeAdType int type : types) {
            switch (type) {
                case FreeAdType.TYPE_VIP:
                    if (isVipFree()) {
                        LogCat.d("dev_free", "vip会员免广告");
                        return true;
                    }
                    break;
                case FreeAdType.TYPE_TEEN_MODE:
                    if (isTeenModeFree()) {
                        LogCat.d("dev_free", "青少年模式免广告");
                        return true;
                    }
                    break;
                case FreeAdType.TYPE_REWARD_DURATION:
                    if (isRewardFreeInDuration()) {
                        LogCat.d("dev_free", "激励视频时长免广告");
                        return true;
                    }
                    break;
                case FreeAdType.TYPE_REWARD_TODAY:
                    if (isRewardFreeToday()) {
                        LogCat.d("dev_free", "激励视频当天免广告");
                        return true;
                    }
                    break;
                case FreeAdType.TYPE_NONE:
                    // The OR short-circuits, so isRewardFreeInDuration, which can clear stored
                    // state, runs only when neither VIP nor teen mode applies.
                    boolean isFree = AdFreeUtils.isVipFree() || AdFreeUtils.isTeenModeFree()
                            || AdFreeUtils.isRewardFreeInDuration() || AdFreeUtils.isRewardFreeToday();

                    LogCat.d("dev_free", "免广告 vip||青少年模式||激励视频时间||激励视频当天");
                    return isFree;
            }
        }
        return false;
    }

    public static boolean isAdFree() {
        return isFreeByTypes(FreeAdType.TYPE_NONE);
    }

    /**
     * 激励视频当日免广告
     */
    public static boolean isRewardFreeToday() {
        // The stored string must equal AdUtil.formatDate of the current time exactly; any other
        // value, such as an earlier date, gives false and is left stored.
        String rewardFreeAdEndStr = AdManager.getInstance().getAdCommonConfig().getRewardFreeAdDate();
        if (TextUtil.isEmpty(rewardFreeAdEndStr)) {
            return false;
        }
        String dateRewardFree = AdUtil.formatDate(System.currentTimeMillis());

        // 激励视频当天字段  等于  当天时间字符串
        return TextUtils.equals(dateRewardFree, rewardFreeAdEndStr);
    }

    /**
     * 激励视频时长免广告
     */
    public static boolean isRewardFreeInDuration() {
        long rewardFreeAdEndLong = AdManager.getInstance().getAdCommonConfig().getRewardFreeAdEndTime();

        // An end time of 0 is treated as no active timed reward.
        if (rewardFreeAdEndLong != 0) {
            long currentTimeLong = System.currentTimeMillis();

            long freeTimeForDuration = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getLongValue("KEY_READER_FREE_TIME_DURATION", 0L);
            // The window is [end - duration, end). Example: an end of 10:30 with a 30-minute
            // duration covers 10:00 up to but not including 10:30. A stored duration of 0 makes
            // the window start at the epoch, so only the end matters. Outside the window, both
            // values are cleared so later calls stop at the zero check.
            if (currentTimeLong >= (rewardFreeAdEndLong - freeTimeForDuration) && currentTimeLong < rewardFreeAdEndLong) {
                return true;
            } else {
                //当前时间不在免广告时段内，免广告时长失效
                AdManager.getInstance().getAdCommonConfig().setRewardFreeAdEndTime(0L);
                ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).remove("KEY_READER_FREE_TIME_DURATION");
            }
        }
        return false;
    }

    /**
     * 青少年模式免广告
     */
    public static boolean isTeenModeFree() {
        // 是否是青少年模式
        return AppConfigManager.getInstance().isTeenMode(AppContextHolder.getContext());
    }

    /**
     * vip会员免广告
     */
    public static boolean isVipFree() {
        return UserInfoManager.getInstance().isVipUser(AppContextHolder.getContext());
    }

    /**
     * Source-retention IntDef lets lint limit arguments to these five constants; nothing of it is
     * kept at runtime.
     */
    @IntDef({FreeAdType.TYPE_NONE, FreeAdType.TYPE_VIP, FreeAdType.TYPE_TEEN_MODE, FreeAdType.TYPE_REWARD_DURATION, FreeAdType.TYPE_REWARD_TODAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FreeAdType {
        /**
         * 检查全部免广告类型
         */
        int TYPE_NONE = 0;
        int TYPE_VIP = 1;
        int TYPE_TEEN_MODE = 2;
        int TYPE_REWARD_DURATION = 3;
        int TYPE_REWARD_TODAY = 4;


    }
}
