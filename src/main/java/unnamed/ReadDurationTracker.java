/*
 * Singleton that measures reading time in two counters: a session total that is reset after a
 * pause longer than 30 minutes, and a today total written to key-value storage that is cleared
 * when the day changes. onResume, onPause and onPageChanged drive it; a 30-second repeating tick
 * folds elapsed time into both counters, and a one-shot idle timer set 45 seconds after each page
 * change stops counting until the next page change. segmentStartTime anchors the today counter and
 * lastTickTime anchors the session counter; 0 means no anchor, and each flush moves the anchor to
 * now so no stretch is counted twice. It also keeps the last three page dwell times for an
 * average.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.DateTimeUtil;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.geometerplus.android.fbreader.FBReader;

public class ReadDurationTracker {

    private final MmkvEditor prefs;

    /**
     * Starts true, so page changes before the first onResume do not schedule the idle timer.
     */
    private boolean paused = true;

    private boolean isIdle = false;

    /**
     * 当前会话累计阅读时长。
     */
    private long sessionDuration;

    private long segmentStartTime;

    private long lastTickTime;

    private WeakReference<FBReader> readerRef;

    private Disposable tickDisposable;

    private Disposable idleDisposable;

    /**
     * 30 minutes, that is 1,800,000 ms.
     */
    private static final long MAX_IDLE_MILLIS = 30 * 60 * 1000;

    /**
     * Becomes true on the first onPause; only after that does onResume reschedule the idle timer.
     */
    private boolean isActive;

    private long lastPauseTime;

    /**
     * 今日累计阅读时长
     */
    private long todayDuration;

    /**
     * 最近一次更新时间
     */
    private long lastUpdateTime;

    private boolean pageVisible;

    private long pageStartTime;

    /**
     * Time already spent on the current page before a pause; onResume subtracts it from the
     * 45-second idle delay.
     */
    private long accumulatedTime;

    /**
     * 记录最近三次有效上屏状态的时间间隔
     */
    private final long[] recentDurations;

    private ReadDurationTracker() {
        prefs = ReaderStorage.getReaderMmkv();
        lastUpdateTime = prefs.getLong("KEY_NEW_LAST_UPDATE_READ_DURATION_TIME", 0);
        // The stored today total is restored only if it was last written on the current day;
        // otherwise it stays 0.
        if (DateTimeUtil.isSameDayOfMillis(lastUpdateTime, System.currentTimeMillis())) {
            todayDuration = prefs.getLong("KEY_NEW_TODAY_READ_DURATION", 0);
        }
        recentDurations = new long[3];
    }

    public static ReadDurationTracker getInstance() {
        return TrackerHolder.get();
    }

    // -------- 外部可见 API --------

    /** 阅读页切换 */
    public void onPageChanged(@Nullable PageWrapper pageWrapper) {
        // The dwell time is recorded for the page being left, since pageVisible is only updated
        // for the new page at the end. An idle page counts as 45 s. Intervals under 300 ms are
        // skipped only while the history is empty: a first page of 200 ms is ignored, but once one
        // value is stored, later short ones are shifted in.
        accumulatedTime = 0;
        if (!paused) {
            if (pageVisible && pageStartTime != 0) {
                long interval = isIdle ? 45 * 1000 : System.currentTimeMillis() - pageStartTime;
                if (recentDurations[0] != 0 || interval >= 300) {
                    recentDurations[2] = recentDurations[1];
                    recentDurations[1] = recentDurations[0];
                    recentDurations[0] = interval;
                }
            }
            // Each page change re-anchors the timers and restarts the 45-second countdown to idle.
            scheduleIdleCheck(45 * 1000);
        } else {
            isIdle = false;
        }
        pageVisible = pageWrapper != null && pageWrapper.isValidPage();
    }

    /** 重置阅读会话状态 */
    public void reset() {
        readerRef = null;
        accumulatedTime = 0;
        segmentStartTime = 0;
        lastTickTime = 0;
        pageStartTime = 0;
        pageVisible = false;
        isIdle = false;
        isActive = false;
        recentDurations[0] = 0;
        recentDurations[1] = 0;
        recentDurations[2] = 0;
    }

    /** 阅读器失焦 */
    public void onPause() {
        // Both timers stop; if reading was not idle, time on the current page is added to
        // accumulatedTime and both counters are flushed. Example: a page shown 20 s before the
        // pause adds 20,000 to accumulatedTime, so a later resume waits only 25 s before going
        // idle.
        disposeTickTask();
        disposeIdleTask();
        long curPauseTime = System.currentTimeMillis();
        if (!isIdle) {// 前台阅读
            if (pageStartTime != 0) {
                accumulatedTime = accumulatedTime + curPauseTime - pageStartTime;
            }
            accumulateTodayDuration();
            accumulateReadDuration();
        }
        isActive = true;
        paused = true;
        lastPauseTime = curPauseTime;
    }

    /** 阅读器获焦 */
    public void onResume(FBReader fbReader) {
        // A weak reference lets the reader activity be collected while this singleton lives on.
        readerRef = new WeakReference<>(fbReader);
        if (rollOverDayIfNeeded()) {
            segmentStartTime = System.currentTimeMillis();
        }
        startTickTimer();

        if (isActive && !isIdle) {
            scheduleIdleCheck(45 * 1000 - accumulatedTime);
        }
        paused = false;
        long now = System.currentTimeMillis();
        // On the very first resume lastPauseTime is 0, so the gap always exceeds the limit and the
        // session total starts from 0.
        if (now - lastPauseTime > MAX_IDLE_MILLIS) {
            sessionDuration = 0;
            lastPauseTime = 0;
        }
    }

    /** 获取本次累计阅读时长(毫秒) */
    public long getReadDuration() {
        // Pending time is flushed first only while actively counting, so a running session returns
        // an up-to-date value.
        if (!isIdle && lastTickTime != 0 && !paused) {
            accumulateReadDuration();
        }
        return sessionDuration;
    }

    /** 获取今天的累计阅读时长(毫秒) */
    public long getTodayReadDuration() {
        long curTime = System.currentTimeMillis();
        // When the day has changed the total was just cleared, so 0 is returned; a new anchor is
        // set only if a timer is running.
        if (rollOverDayIfNeeded()) {
            if (tickDisposable != null || idleDisposable != null) {
                segmentStartTime = curTime;
            }
            return 0;
        }
        if (!isIdle && segmentStartTime != 0 && !paused) {
            accumulateTodayDuration();
        }
        return todayDuration;
    }

    /** 获取最近三次有效上屏时长的平均值，单位：秒 */
    public float computeAverageDuration() {
        int validCount = 0;
        for (long duration : recentDurations) {
            if (duration != 0) {
                validCount++;
            }
        }
        if (validCount == 0) {
            return 0;
        }
        float result = ((float) recentDurations[0] + recentDurations[1] + recentDurations[2]) / validCount;
        return result / 1000f;
    }

    /** 获取阅读章节进度 */
    public int[] getReadProgress() {
        // Returns {current chapter index, chapter count}, and {0, 0} when the reader is gone,
        // finishing, or throws while being read.
        int[] progress = new int[]{0, 0};
        if (null != readerRef) {
            FBReader activity = readerRef.get();
            if (null != activity && !activity.isFinishing()) {
                try {
                    progress[0] = activity.getCurrentChapterIndex();
                    if (null != activity.getChapters()) {
                        progress[1] = activity.getChapters().size();
                    }
                } catch (Exception e) {
                    LogCat.e("ReaderDurationRecordHelper", "getReadProgress error " + e.getMessage());
                }
            }
        }
        return progress;
    }

    // -------- 私有计时逻辑 --------

    private void startTickTimer() {
        // A running tick timer is kept, so repeated resumes do not start a second one.
        if (tickDisposable != null && !tickDisposable.isDisposed()) {
            return;
        }
        if (0L == segmentStartTime && !isIdle) {
            segmentStartTime = System.currentTimeMillis();
        }
        if (0L == lastTickTime && !isIdle) {
            lastTickTime = System.currentTimeMillis();
        }
        // First tick after 30 s, then every 30 s; on a day change only the today anchor is reset,
        // and the session counter is still flushed while not idle.
        tickDisposable = RxTimers.interval(30 * 1000, 30 * 1000, TimeUnit.MILLISECONDS, new TimerObserver<Object>() {
            @Override
            public void onTick(Object o) {
                super.onTick(o);
                if (rollOverDayIfNeeded()) {
                    // 隔天时刻时，当前时刻作为锚点
                    segmentStartTime = System.currentTimeMillis();
                } else if (!isIdle) {
                    accumulateTodayDuration();
                }
                if (!isIdle) {
                    accumulateReadDuration();
                }
            }

            @Override
            public Object createDefault() {
                return new Object();
            }
        });
    }

    /** 重新开始计时，并在 delayMs 后进入空闲状态 */
    private void scheduleIdleCheck(long delayMs) {
        // While an older idle countdown is still pending, time since the old anchors is flushed
        // before they are moved to now; otherwise that stretch would be lost.
        if (idleDisposable != null && !isIdle) {
            if (segmentStartTime != 0) {
                // 先累加上一段的阅读时间
                accumulateTodayDuration();
            }
            if (lastTickTime != 0) {
                accumulateReadDuration();
            }
        }
        segmentStartTime = System.currentTimeMillis();
        lastTickTime = System.currentTimeMillis();
        pageStartTime = segmentStartTime;
        isIdle = false;
        disposeIdleTask();
        // When the countdown fires, time up to that moment is flushed and only then is the idle
        // flag set, so the last stretch still counts.
        idleDisposable = RxTimers.timer(delayMs, TimeUnit.MILLISECONDS, new TimerObserver<Object>() {
            @Override
            public void onTick(Object o) {
                super.onTick(o);
                if (rollOverDayIfNeeded()) {
                    // 隔天时刻时，当前时刻作为锚点
                    segmentStartTime = System.currentTimeMillis();
                } else {
                    accumulateTodayDuration();
                }
                accumulateReadDuration();
                isIdle = true;
                idleDisposable = null;
            }

            @Override
            public Object createDefault() {
                return new Object();
            }
        });
    }

    /**
     * Adds the time since lastTickTime to the session total, then moves the anchor to now; skipped
     * while idle.
     */
    private void accumulateReadDuration() {
        if (!isIdle) {
            final long now = System.currentTimeMillis();
            if (lastTickTime != 0) {
                sessionDuration += (now - lastTickTime);
            }
            lastTickTime = now;
        }
    }

    /**
     * Adds the time since segmentStartTime to the today total and saves it each time, then moves
     * the anchor to now; skipped while idle.
     */
    private void accumulateTodayDuration() {
        if (!isIdle) {
            long now = System.currentTimeMillis();
            if (segmentStartTime != 0) {
                todayDuration = todayDuration + (now - segmentStartTime);
                prefs.putLong("KEY_NEW_TODAY_READ_DURATION", todayDuration);
            }
            segmentStartTime = now;
        }
    }

    /** 对比上次更新时间，已隔天则清零今日阅读时长 */
    private boolean rollOverDayIfNeeded() {
        long now = System.currentTimeMillis();
        if (!DateTimeUtil.isSameDayOfMillis(lastUpdateTime, now)) {
            todayDuration = 0;
            prefs.putLong("KEY_NEW_TODAY_READ_DURATION", 0);
            lastUpdateTime = now;
            prefs.putLong("KEY_NEW_LAST_UPDATE_READ_DURATION_TIME", lastUpdateTime);
            return true;
        }
        return false;
    }

    private void disposeIdleTask() {
        if (idleDisposable != null && !idleDisposable.isDisposed()) {
            idleDisposable.dispose();
        }
        idleDisposable = null;
    }

    private void disposeTickTask() {
        if (tickDisposable != null && !tickDisposable.isDisposed()) {
            tickDisposable.dispose();
        }
        tickDisposable = null;
    }

    /**
     * Class initialization creates exactly one instance, on the first getInstance call.
     */
    private static class TrackerHolder {
        private static final ReadDurationTracker instance = new ReadDurationTracker();

        public static ReadDurationTracker get() {
            return instance;
        }
    }
}
