/*
 * Measures how long a chapter stays open in the foreground and reports that time as an analytics
 * event. A one-second RxJava interval calls tick, which adds to watchTime and reports once a full
 * minute has built up. updateBookInfo and the lifecycle callbacks report or reset the total, and
 * start or stop the interval. The open chapter comes from the shared StoryBookInfo, and no
 * interval starts while none is set. The event name is chosen when each report is sent: one for
 * VIP users, another for the rest.
 */
package com.torlebex.story.reader.timing.manager;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ILifecycle;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.story.reader.model.StoryBookInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.ResponseObserver;
import unnamed.EventTracker;
import unnamed.HttpClientProvider;

public class StatisticsTimingManager implements ILifecycle {

    public final static String TAG = "StatisticsTimingManager";
    public final static boolean DEBUG = ReaderApplicationLike.isDebug();

    public StoryBookInfo bookInfo;

    public Disposable watchDisposable;

    // 定时单位时间 ms
    public final long tickIntervalMs = 1000;
    // 上报间隔时间ms
    public final long reportThresholdMs = 1000 * 60;

    // 观看时长 单位ms
    public long watchTime;

    /**
     * Set by onPause and cleared by onResume; while it is true, tick adds nothing.
     */
    public boolean paused;

    public StatisticsTimingManager(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate() {

    }

    /**
     * 当前是否有章节打开
     */
    public final boolean hasChapter() {
        return bookInfo != null && bookInfo.getCommonChapter() != null;
    }

    /**
     * Sends a report only when a chapter is open and time was counted, then always zeroes the
     * counter, so time counted without a chapter is dropped rather than carried over. The duration
     * is sent in milliseconds, for example "60000" after a full minute.
     */
    public final void reportWatchTime() {
        if (hasChapter() && watchTime > 0) {

            CommonChapter commonChapter = bookInfo.getCommonChapter();
            String bookId = commonChapter.getBookId();
            commonChapter.getBookType();
            String chapterId = commonChapter.getChapterId();
            String chapterRank = "" + commonChapter.getChapterSort();
            HashMap<String, String> params = new HashMap<>(HashMapUtils.getCapacity(4));
            params.put("bookid", bookId);
            params.put("chapterid", chapterId);
            params.put("duration", "" + watchTime);
            params.put("sortid", chapterRank);
            if (ReaderApplicationLike.isDebug()) {
                Log.d(TAG, "看书时间 watchTime = " + params.toString());
            }
            if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
                EventTracker.onEvent("story-reader_vip_#_use", params);
            } else {
                EventTracker.onEvent("story-reader_free_#_use", params);
            }
        }
        resetWatchTime();
    }

    public final void resetWatchTime() {
        watchTime = 0;
    }

    /**
     * Each call adds 1000 ms. The sixtieth unpaused call reaches 60000, which equals
     * reportThresholdMs, so a report goes out and counting restarts from 0.
     */
    public final void tick() {
        if (paused) {
            return;
        }
        this.watchTime += tickIntervalMs;
        if (this.watchTime >= reportThresholdMs) {
            reportWatchTime();
        }
    }

    /**
     * Disposes any earlier subscription first, so only one interval feeds tick. The first emission
     * comes one interval after subscribing, not at once.
     */
    public final void startTimer() {
        stopTimer();
        if (hasChapter()) {
            Observable<Long> observable = Observable.interval(tickIntervalMs, TimeUnit.MILLISECONDS);
            watchDisposable = HttpClientProvider.getInstance()
                    .applySchedulers(observable)
                    .subscribeWith(new ResponseObserver<Long>() {
                        @Override
                        public void doOnNext(Long aLong) {
                            // Logs only when the whole-second count is odd, so every other tick.
                            if (DEBUG && ((watchTime / 1000) % 2 == 1))
                                Log.d(TAG, "定时时间到: " + watchTime);
                            tick();
                        }
                    });
            if (DEBUG)
                Log.d(TAG, "开启倒计时 ");
        }
    }

    public final void stopTimer() {
        if (watchDisposable != null) {

            if (DEBUG && !watchDisposable.isDisposed()) {
                Log.d(TAG, "停止定时器... ");
            }
            watchDisposable.dispose();
        }
    }

    /**
     * Reporting before the swap sends the old chapter's time under its own ids. The interval
     * starts only when no chapter was open before; moving between chapters keeps the running
     * interval. If the new info has no chapter, startTimer starts nothing.
     */
    public void updateBookInfo(@NonNull StoryBookInfo aBookInfo) {
        // 更新数据前先上报
        reportWatchTime();
        boolean lastHasChapter = hasChapter();
        this.bookInfo = aBookInfo;
        // 之前没有章节打开时才开始计时
        if (!lastHasChapter) {
            startTimer();
        }
    }

    @Override
    public void onDestory(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().removeObserver(this);
        stopTimer();
        resetWatchTime();
    }

    /**
     * Reports before stopping so the partial minute is sent for the chapter that is still open.
     */
    @Override
    public void onPause() {
        paused = true;
        reportWatchTime();
        stopTimer();
    }

    /**
     * Resets instead of reporting because time up to the pause was already reported or dropped,
     * and the counter starts fresh with a new interval.
     */
    @Override
    public void onResume() {
        paused = false;
        resetWatchTime();
        startTimer();
    }
}
