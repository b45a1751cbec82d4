/*
 * Measures how fast the user turns pages in the reader and decides whether a turn counts as fast
 * reading. onPageTurn takes each turn's page index and keeps the last four turn times in a sliding
 * window. It writes speed and total reading time into the shared SingleReaderData and restarts
 * timing after ten idle minutes. With a full window, isFastReading compares the window's span
 * against the interval in the ad entity's policy. setHasAd(true) stops both the recording of turns
 * and the speed and duration updates.
 */
package unnamed;

import com.torlebex.qmad.entity.SingleReaderData;
import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdFastReadNoAdPolicyEntity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PageTurnSpeedTracker {

    /**
     * 记录最近四次翻页对应的时间戳
     */
    public List<Long> pageTimestamps = new ArrayList<>(4);

    /**
     * 定义最大空闲时间为10分钟（单位：毫秒）
     */
    public final long maxIdleTime = 10 * 60 * 1000;

    /**
     * 定义滑动窗口大小为4页
     */
    public final int PAGE_WINDOW = 4;

    /**
     * Source of the fast-read policy. While it is null, isFastReading returns false and records
     * nothing itself.
     */
    public AdEntity adEntity;

    public boolean adLoaded = false;

    /**
     * While true, no turn is recorded, so the window keeps its older entries.
     */
    public boolean adShown = false;

    /**
     * 阅读时长统计初始时间
     */
    public long pageStartTime = 0;

    /**
     * Interval from the last enabled policy, in the same milliseconds as the timestamps. It stays
     * -1 until one is read.
     */
    public long fastReadInterval = -1;

    /**
     * 是否首次进入
     */
    public boolean firstPage = true;

    /**
     * A call repeating this index changes nothing and returns false.
     */
    public int lastIndex = -1;

    public SingleReaderData readerData;

    public PageTurnSpeedTracker() {

        // The shared reader data is read once, so AdManager's common config must be ready before
        // construction.
        readerData = AdManager.getInstance().getAdCommonConfig().getSingleReaderData();
    }

    /**
     * 滑动窗口逻辑
     *
     * @param nowTime 当前翻页的时间戳
     */
    public final void recordPageTime(long nowTime) {
        // Keeps at most four timestamps, oldest first: [1000, 2000, 3000, 4000] plus 5000 gives
        // [2000, 3000, 4000, 5000]. The first branch only runs if the list already holds more than
        // four, and the field then becomes a subList view of it.
        if (pageTimestamps.size() > PAGE_WINDOW) {
            // 只保留最近的窗口，再移除翻页时间最久的
            pageTimestamps = pageTimestamps.subList(pageTimestamps.size() - PAGE_WINDOW, pageTimestamps.size());
            pageTimestamps.remove(0);
            pageTimestamps.add(nowTime);
        } else if (pageTimestamps.size() == PAGE_WINDOW) {
            // 前面移除翻页时间最久的
            pageTimestamps.remove(0);
            // 新的翻页动作对应时间戳
            pageTimestamps.add(nowTime);
        } else {
            pageTimestamps.add(nowTime);
        }
    }

    /**
     * 分析翻页速度
     *
     * @return 是否为快速翻页 true是 false否
     */
    public boolean onPageTurn(int index) {
        // 翻页时间精确到毫秒
        long nowTime = System.currentTimeMillis();
        // The first call only starts the clock and records one time. It never reports fast
        // reading.
        if (firstPage) {
            pageStartTime = nowTime;
            lastIndex = index;
            // 记录首次进入阅读器的时间
            recordPageTime(nowTime);
            if (AppContextHolder.isDebug()) {
                LogCat.t("").d("进入阅读器，index为%s，对应的时间戳为 %s", String.valueOf(index), DateTimeUtil.transferLongToDate("", nowTime));
            }
            firstPage = false;
        } else {
            //开始计时的时间为0时，重置计时
            if (pageStartTime == 0) {
                pageStartTime = nowTime;
                if (AppContextHolder.isDebug()) {
                    LogCat.d("", "重置阅读器启动时间，现在的阅读器进入时间为 " + DateTimeUtil.transferLongToDate("", nowTime));
                    LogCat.t("").d("", String.valueOf(index));
                }
            }
            if (lastIndex != index) {
                lastIndex = index;
                if (!adLoaded) {
                    adLoaded = false;
                    if (pageTimestamps.size() == PAGE_WINDOW) {
                        // Speed spans from the oldest stored turn to now, before this turn is
                        // recorded. For [10000, 12000, 14000, 16000] with now 18000 it gives 8000.
                        long speed = nowTime - pageTimestamps.get(0);
                        //速度设置
                        readerData.setReaderSpeed(String.valueOf(speed));
                        if (AppContextHolder.isDebug()) {
                            LogCat.d("", "speed 速度为 %s 秒 ,最近一次翻页的时间戳为%s,前第3页的时间戳为%s", String.valueOf(speed),
                                    DateTimeUtil.transferLongToDate("", nowTime), DateTimeUtil.transferLongToDate("", pageTimestamps.get(0)));

                        }
                    }
                    //累计时长设置
                    if (pageStartTime > 0) {
                        long durationGaze = System.currentTimeMillis() - pageStartTime;
                        readerData.setReaderDuration(String.valueOf(durationGaze));
                    }
                }
                //当个页面超过10分钟开始重置
                if (pageTimestamps.size() > 1) {
                    // If this turn comes 600000 ms or more after the newest stored one, the clock
                    // restarts at nowTime and the duration just written is overwritten with 0.
                    Long lastTimestamp = pageTimestamps.get(pageTimestamps.size() - 1);
                    if (lastTimestamp != null && nowTime - lastTimestamp >= maxIdleTime) {
                        if (AppContextHolder.isDebug()) {
                            LogCat.d("", "单页超过10分钟重置, 重置后进入阅读器的时间为 " + DateTimeUtil.transferLongToDate("", nowTime));
                        }
                        pageStartTime = nowTime;
                        readerData.setReaderDuration("0");
                    }
                }
                //列表有四个翻页时间，判断是否是快速翻页
                if (pageTimestamps.size() == PAGE_WINDOW && isFastReading(nowTime)) {
                    // Reached only with a full window and a policy hit. isFastReading has already
                    // recorded this turn unless adShown is set.
                    LogCat.d("", "pageTimes.size()满了 并且是快速翻页");
                    return true;
                }
                // With the window full and an ad entity set, isFastReading has recorded this turn
                // already.
                if (!adShown && (adEntity == null || pageTimestamps.size() != PAGE_WINDOW)) {
                    adShown = false;
                    recordPageTime(nowTime);
                }
                if (AppContextHolder.isDebug()) {
                    LogCat.d("", "第%s次翻页，对应的时间戳为 %s", String.valueOf(index), DateTimeUtil.transferLongToDate("", nowTime));
                    LogCat.d("", "当前保存的页数个数有 = " + pageTimestamps.size());
                }
            }
        }
        return false;
    }

    /**
     * Fast means an enabled, positive interval with nowTime minus the oldest stored turn within
     * it. For example, with interval 10000 and oldest 10000, a turn at 18000 is fast and one at
     * 21000 is not. The turn is recorded here in either case unless adShown is set.
     */
    public final boolean isFastReading(long nowTime) {
        if (adEntity == null) {
            return false;
        }
        AdFastReadNoAdPolicyEntity fastReadNoAdPolicyEntity = adEntity.getPolicy().getAdFastReadNoAdPolicyEntity();
        boolean isSwitch_on = false;
        if (fastReadNoAdPolicyEntity != null && "1".equals(fastReadNoAdPolicyEntity.getFastReadNoAdEnable())) {
            fastReadInterval = fastReadNoAdPolicyEntity.getFastReadNoAdTime();
            if (AppContextHolder.isDebug()) {
                LogCat.d("", "快速翻页设置的间隔时间 = " + fastReadInterval);
            }
            if (fastReadInterval > 0) {
                Long beforeTime = pageTimestamps.get(0);
                isSwitch_on = beforeTime != null && nowTime - beforeTime <= fastReadInterval;
                if (AppContextHolder.isDebug()) {
                    LogCat.d("", isSwitch_on ? "" : "不在快速翻页，正常");
                }
            }
        } else {
            if (AppContextHolder.isDebug()) {
                LogCat.d("", " isSwitch_on 为NULL 没有设置快速翻页");
            }
        }

        if (!adShown) {
            adShown = false;
            recordPageTime(nowTime);
        }
        if (AppContextHolder.isDebug()) {
            LogCat.d("", "第%s次翻页，对应的时间戳为 %s", String.valueOf(lastIndex), DateTimeUtil.transferLongToDate("", nowTime));
        }
        return isSwitch_on;
    }

    /**
     * Sets both flags together. False resumes recording and the speed and duration updates.
     */
    public void setHasAd(boolean hasAd) {
        adShown = hasAd;
        adLoaded = hasAd;
    }

    /**
     * Clears only the shared reader data. The window, index and clock stay as they are.
     */
    public void resetData() {
        readerData.reset();
    }

    public void resetStartTime() {
        pageStartTime = 0;
    }

    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
    }
}
