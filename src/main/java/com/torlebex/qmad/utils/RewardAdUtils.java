/*
 * Handles the reward-video side of ad-free perks. It keeps a daily watch quota in the default
 * preference store, shows a watch-again dialog in a fixed window, and starts or extends a timed
 * ad-free window. startRewardFreeDuration writes the end time and duration that
 * AdFreeUtils.isRewardFreeInDuration reads, and it also stamps the end time as the dialog's start.
 * The quota helpers share the KEY_WATCH_VIDEO_FREE_AD_COUNT counter, which resetWatchVideoCount
 * zeroes on a new day.
 */
package com.torlebex.qmad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.util.AdInitUtils;
import com.torlebex.qmad.qmsdk.util.MyPair;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppConfigManager;
import unnamed.AppContextHolder;
import unnamed.PreferenceStore2;
import unnamed.RewardDialog;
import unnamed.ServiceInstanceCache;
import unnamed.UriRouter;

/**
 * 激励视频辅助工具类
 */
public class RewardAdUtils {
    /**
     * 观看视频广告是否达到限额
     *
     * @return true 已达上限
     */
    public static boolean isWatchVideoQuotaUsedUp() {
        // Resets first so a previous day's count cannot block today. The quota is used up once the
        // stored count reaches getWatchVfn; for example, a limit of 3 with a count of 3 gives
        // true.
        resetWatchVideoCount();
        return AdInitUtils.getWatchVfn() <= ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getInt("KEY_WATCH_VIDEO_FREE_AD_COUNT", 0);
    }

    /**
     * Does not call resetWatchVideoCount; the result is clamped at 0, so a limit of 3 with 5 used
     * returns 0, not -2.
     */
    public static int getRemainingWatchVideoCount() {
        int watchVfn = AdInitUtils.getWatchVfn();
        int usedCount = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getInt("KEY_WATCH_VIDEO_FREE_AD_COUNT", 0);
        if (watchVfn <= usedCount) {
            return 0;
        }
        return watchVfn - usedCount;
    }

    /**
     * Increments by reading and then saving the stored count; no new-day reset happens here.
     */
    public static void increaseWatchVideoCount() {
        int usedCount = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getInt("KEY_WATCH_VIDEO_FREE_AD_COUNT", 0);
        ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveInt("KEY_WATCH_VIDEO_FREE_AD_COUNT", usedCount + 1);
    }

    public static void resetWatchVideoCount() {
        // Today is saved as the marker before zeroing, and both counters go through one editor so
        // a single apply writes them together.
        if (AppConfigManager.getInstance().isNewDay(AppContextHolder.getContext())) {
            AppConfigManager.getInstance().saveToday(AppContextHolder.getContext());
            SharedPreferences.Editor edit = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getEditor();
            edit.putInt("KEY_WATCH_VIDEO_FREE_AD_COUNT", 0);
            // 清除首页 本地生活 中的红包弹框次数
            edit.putInt("KEY_HOME_LOCAL_RED_PACKET_TIMES", 0);
            edit.apply();
        }
    }

    /**
     * 展示再看一次激励视频的弹框
     *
     * @param context
     */
    public static void showRewardAgainDialog(Context context) {
        // The dialog needs the activity's dialog helper, so any other Context returns without
        // showing anything.
        if (!(context instanceof BaseProjectActivity)) {
            return;
        }

        // 听书或有声书播放中不展示弹框
        if (UriRouter.getVoiceService() != null && (UriRouter.getVoiceService().isSpeechMode() || UriRouter.getVoiceService().isAudioMode())) {
            if (AppContextHolder.isDebug()) {
                LogCat.d("reward_dialog_dev", "听书或有声书处理播放状态，不展示再一次弹框");
            }
            return;
        }

        // first is parsed below as a millisecond start timestamp. startRewardFreeDuration writes
        // the ad-free end time and the minutes through setRewardVideoAgainDate.
        MyPair<String, String> rewardVideoAgainData = AdManager.getInstance().getAdCommonConfig().getRewardVideoAgainData();
        if (rewardVideoAgainData == null) {
            return;
        }

        if (TextUtil.isEmpty(rewardVideoAgainData.first) || "0".equals(rewardVideoAgainData.first)) {
            //弹框的起始展示时间为 0 不展示弹框
            return;
        }
        // A value that fails to parse leaves 0, which the next check treats the same as an unset
        // start.
        long dialogIntervalStartTime = 0;
        try {
            dialogIntervalStartTime = Long.parseLong(rewardVideoAgainData.first);
        } catch (Exception e) {

        }

        if (AppContextHolder.isDebug()) {
            LogCat.d("reward_dialog_dev", "弹框的展示开始时间戳为 = " + dialogIntervalStartTime);
        }

        if (dialogIntervalStartTime == 0) {
            return;
        }

        // 弹框有效期为 30 分钟
        if (System.currentTimeMillis() > dialogIntervalStartTime &&
                System.currentTimeMillis() < (dialogIntervalStartTime + 1800000L)) {
            //当前时间位于 开始时间 与 开始时间 +弹框超时的时间中间，展示 再看一次广告弹框
            BaseProjectActivity activity = (BaseProjectActivity) context;
            // Shows only when no other dialog is up, then writes "0","0" so this window cannot
            // show it again. If a dialog is already showing, the stamp is kept and a later call
            // within the 1800000 ms window may still show it.
            if (!activity.getDialogHelper().isDialogShow()) {
                activity.getDialogHelper().addAndShowDialog(RewardDialog.class);
                AdManager.getInstance().getAdCommonConfig().setRewardVideoAgainDate("0", "0");
            }
        }
    }

    /**
     * Starts or extends a timed ad-free window. Example: 10 minutes with no leftover gives 600000
     * ms and an end 10 minutes from now; any leftover comes from KEY_READER_FREE_TIME_END and
     * counts only while that time is still in the future.
     */
    public static void startRewardFreeDuration(int durationMinutes) {
        final long systemTime = System.currentTimeMillis();
        long freeTimeDuration;

        // This check can clear expired window state as a side effect, through
        // isRewardFreeInDuration.
        if (AdFreeUtils.isFreeByTypes(AdFreeUtils.FreeAdType.TYPE_REWARD_DURATION)) {
            // 第二次之后点击 时长免广告累加，用 旧的免广告结束时间 - 当前时间，求出 剩余时长
            PreferenceStore2 freeTimeDurationCache = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext());
            long oldDurationS = freeTimeDurationCache.getLongValue("KEY_READER_FREE_TIME_END", 0L);

            long freeTime = 0;
            if (oldDurationS > systemTime) {
                // 如果是免广告时段，则计算出剩余时常
                freeTime = oldDurationS - systemTime;
            }
            LogCat.d("reward_dev", "前一次剩余的免广告时长 = " + freeTime);
            // Multiplying by 60L promotes durationMinutes to long, so large minute counts do not
            // overflow int.
            freeTimeDuration = durationMinutes * 60L * 1000L + freeTime;
        } else {
            // 首次点击 时长免广告
            freeTimeDuration = durationMinutes * 60L * 1000L;
        }
        LogCat.d("reward_dev", "免广告总时长(毫秒) = " + freeTimeDuration);
        // 记录本次免广告总时长
        ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveLong("KEY_READER_FREE_TIME_DURATION", freeTimeDuration);
        // The saved duration equals end minus now, which matches the [end - duration, end) window
        // that isRewardFreeInDuration tests.
        long freeTimeDurationEnd = systemTime + freeTimeDuration;
        // 设置免广告结束时间戳 = 开始时间戳 +  新的免广告时长
        AdManager.getInstance().getAdCommonConfig().setRewardFreeAdEndTime(freeTimeDurationEnd);

        // The end timestamp also becomes the start of the 30-minute watch-again dialog window, so
        // the dialog can appear right after the ad-free time ends.
        AdManager.getInstance().getAdCommonConfig().setRewardFreeAdDuration(durationMinutes);
        // 弹框展示时间戳
        AdManager.getInstance().getAdCommonConfig().setRewardVideoAgainDate(String.valueOf(freeTimeDurationEnd), String.valueOf(durationMinutes));
    }
}
