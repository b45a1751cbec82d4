/*
 * Measures reading time for a book and reports it two ways: uploadReadEvent posts a reader event
 * with wall-clock start, end and paused time, while reportWatchTime sends a tracking event with
 * the monotonic time since the last tick. One shared instance holds this timing state, the current
 * book and a five-minute RxJava timer. startTracking or onResume may start the timer, onPause
 * flushes time and stops it, and chapter changes and timer ticks both pass through
 * refreshWatchTiming, which skips reporting while the same book is being listened to; reset clears
 * the state.
 */
package com.torlebex.qmreader.reader.shumei;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.torlebex.eventtrack.core.TrackEvent;
import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.shumei.model.UserEventEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.HashMapUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AbstractKMBook;
import unnamed.ChapterIndexProvider;
import unnamed.EntityRequestBody;
import unnamed.HttpClientProvider;
import unnamed.ListenPlayer;
import unnamed.ReaderConfigManager2;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator;
import unnamed.TrackNode;
import unnamed.UserEventApi;

public class UserEventManager {
    public static final String TAG = "UserEventManager";
    public static final boolean DEBUG = ReaderApplicationLike.isDebug();

    public static UserEventManager instance; // 单例模式
    public UserEventApi eventUploader;
    /**
     * 5 × 60 × 1000 = 300,000 ms between timer ticks.
     */
    public final long uploadIntervalMs = 5 * 60 * 1000; // 定时上传时间
    /**
     * Chapter id recorded by the previous uploadReadEvent call; while it is empty the next call
     * sends nothing and only records the chapter.
     */
    public String referId = "";
    /**
     * Wall-clock start of the current read segment, used with pausedDuration to compute the
     * uploaded length.
     */
    public long startTime = System.currentTimeMillis();
    public long pauseTime = 0;
    public long pausedDuration = 0;

    public AbstractKMBook bookSource; // 有在线书、本地书之分
    public Disposable timerDisposable; // 定时上报
    /**
     * 来源
     */
    public String sourceFrom = "";
    /**
     * 上次计时时间
     */
    public long lastTickTime = SystemClock.elapsedRealtime();

    public static boolean isDebugMode() {
        return DEBUG;
    }

    // user行为上传失败，则不再上传
    public boolean uploadBlocked = false;

    public TrackNode trackNode;
        
    /**
     * 是否正在阅读中
     */
    public boolean reading = false;

    public static class AdConfigThrowable extends Throwable {

        public AdConfigThrowable() {
        }

        public AdConfigThrowable(@Nullable String message) {
            super(message);
        }

        public AdConfigThrowable(@Nullable String message, @Nullable Throwable cause) {
            super(message, cause);
        }

        public AdConfigThrowable(@Nullable String message, @Nullable Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
        }

        public AdConfigThrowable(@Nullable Throwable cause) {
            super(cause);
        }
    }

    public UserEventManager() {
        eventUploader = ServiceLocator.getInstance().create(UserEventApi.class);
    }

    public static UserEventManager getInstance() {
        // Double-checked locking: the outer test avoids locking once the instance exists, and the
        // inner test stops two threads from both constructing it.
        if (instance == null) {
            synchronized (UserEventManager.class) {
                if (instance == null) {
                    instance = new UserEventManager();
                }
            }
        }
        return instance;
    }

    // 开始追踪时长
    public void startTracking(AbstractKMBook book, TrackNode trackNode) {
        this.trackNode = trackNode;
        scheduleUpload(book);
    }

    @SuppressLint("CheckResult")
    public long takeElapsedDuration() {
        //返回这2次计时差值中间的 时间
        long elapsedDuration = SystemClock.elapsedRealtime() - lastTickTime;
        lastTickTime = SystemClock.elapsedRealtime();
        return elapsedDuration;
    }

    /** 上报行为事件 */
    @SuppressLint("CheckResult")
    public long uploadReadEvent(KMBook book) {
        // Once blocked, nothing is sent and the timing state is left unchanged.
        if (uploadBlocked) {
            return 0;
        }
        UserEventEntity userEventEntity = new UserEventEntity();
        long finishTime = System.currentTimeMillis();
        userEventEntity.setTimestamp(finishTime);
        userEventEntity.setEventName("reader");

        userEventEntity.setContentType("book");
        userEventEntity.setPublisherId(book.getBookAuthor());
        userEventEntity.setContentId(book.getBookChapterId());
        userEventEntity.setBookId(book.getBookId());
        userEventEntity.setReferId(referId);

        userEventEntity.setRead_begin_at(startTime / 1000);
        userEventEntity.setRead_end_at(finishTime / 1000);

        // Wall-clock length minus pauses: start 1,000,000, finish 1,400,000 and 100,000 paused
        // give 300,000 ms, while begin and end are sent in seconds as 1000 and 1400.
        long durationMs = finishTime - startTime - pausedDuration;
        userEventEntity.setWatchLength(durationMs);

        EntityRequestBody body = new EntityRequestBody();
        body.create(userEventEntity);

        // The first call after reset has no previous chapter, so it only primes referId and
        // restarts the segment below.
        if (!TextUtils.isEmpty(referId)) {
            HttpClientProvider.getInstance().applyRequest(eventUploader.uploadEvent(body)).subscribe(new Consumer<BaseResponse>() {
                @Override
                public void accept(BaseResponse baseResponse) throws Exception {
                    // A response whose errors field is non-null blocks every later upload;
                    // failures reaching the error consumer are ignored and do not block.
                    if (baseResponse != null && baseResponse.errors != null) {
                        uploadBlocked = true;
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }
        // The state is reset right after the request is issued, without waiting for its result,
        // and the measured length is returned either way.
        referId = book.getBookChapterId(); // 记录上次行为路径
        startTime = System.currentTimeMillis();
        pausedDuration = 0; // 重置暂停时长

        return durationMs;
    }

    public void onPause() {
        // Time read so far goes through refreshWatchTiming before the timer stops, so the span up
        // to the pause is reported or dropped by the usual listening check.
        reading = false;
        pauseTime = System.currentTimeMillis();
        refreshWatchTiming(null, null);
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    /** 恢复阅读计时并重启定时器 */
    public void onResume() {
        reading =  true;
        long resumeTime = System.currentTimeMillis();
        // The guard keeps a resume without a prior pause from adding the whole epoch time; a pause
        // at 10,000 and a resume at 15,000 add 5,000 ms. Resetting the tick below keeps the paused
        // span out of reportWatchTime.
        if (pauseTime > 0) {
            pausedDuration += resumeTime - pauseTime;
        }
        pauseTime = 0; // 重置暂停时间
        lastTickTime = SystemClock.elapsedRealtime();
        // Passing null reuses the stored bookSource, so the timer restarts only if a book was set
        // earlier.
        scheduleUpload(null);
    }

    /** 上报看书时间 */
    public final void reportWatchTime(KMChapter chapter, AbstractKMBook book) {
        if (book != null) {
            this.bookSource = book;
        }
        // Taken before any early return, so the tick always advances even when nothing is
        // reported.
        long watchTime = takeElapsedDuration();
        if (bookSource != null) {
            KMBook bookEntity = bookSource.getKMBook();
            String currentChapterId = bookEntity.getBookChapterId();
            int currentChapterIndex = 0;
            // The index comes from the book only if it implements ChapterIndexProvider; a failed
            // cast or lookup leaves it at 0, and an explicit chapter below overrides both id and
            // index.
            try {
                currentChapterIndex = ((ChapterIndexProvider) bookSource).getChapterIndex(currentChapterId);
            } catch (Exception e) {
            }

            if (chapter != null) {
                currentChapterId = chapter.getChapterId();
                currentChapterIndex = chapter.getChapterSort();
            }

            String bookId = bookEntity.getBookId();
            boolean isLocalBook = bookEntity.isLocalBook();
            if (isLocalBook) {
                // 本地书ID上报0
                currentChapterId = "0";
                bookId = "0";
            }

            Map<String, String> params = new HashMap<>(HashMapUtils.getCapacity(5));
            params.put("bookid", bookId);
            // When ColorUtil.isCoverChapterIgnored returns true, time on the cover is dropped,
            // because the elapsed span was already taken; otherwise the cover is reported as
            // chapter 0.
            if (ColorUtil.isCoverChapterIgnored() && "COVER".equals(currentChapterId)) {
                return;
            }
            if ("COVER".equals(currentChapterId)) {
                currentChapterId = "0";
            }
            params.put("chapterid", currentChapterId);
            params.put("duration", watchTime + "");
            params.put("sortid", currentChapterIndex + "");
            params.put("source", sourceFrom);

            if (ReaderApplicationLike.isDebug()) {
                Log.d(TAG, "切章， 看书时间 watchTime = " + params.toString());
            }

            String watchTimeEventType = "wlb";
            if (BridgeManager.getAppUserBridge().isNewUser()) {
                watchTimeEventType = "wlb,rtlrs";
            }
            TrackEvent.create("reader_#_#_move").setTrackNode(trackNode).putParams(params)
                    .putParam("report", watchTimeEventType).report();
        }
    }

    public void reset() {
        // Restarts both clocks and unblocks uploads so a new book starts from a clean segment; the
        // stored book is cleared, so scheduleUpload needs a book again.
        this.referId = "";//重置referId
        touchLastActive();
        this.bookSource = null;
        pausedDuration = 0;
        pauseTime = 0;
        startTime = System.currentTimeMillis();
        referId = "";
        uploadBlocked = false;
    }

    // Refresh lastTickTime
    public void touchLastActive() {
        lastTickTime = SystemClock.elapsedRealtime();
    }

    // 每隔5分钟上报一次
    public final void scheduleUpload(AbstractKMBook book) {
        // A null argument reuses bookSource; a timer is set up only for a book whose type is 1,
        // and for any other type an existing timer is not touched.
        if (book != null) {
            this.bookSource = book;
        }
        if (bookSource != null) {
            KMBook bookEntity = bookSource.getKMBook();
            if (bookEntity != null && "1".equals(bookEntity.getBookType())) {
                // 交给定时器处理
                if (timerDisposable != null) {
                    timerDisposable.dispose();
                }
                timerDisposable = HttpClientProvider.getInstance().applyTimer(Observable.interval(uploadIntervalMs, TimeUnit.MILLISECONDS))
                        .subscribeWith(new ResponseObserver<Long>() {
                            @Override
                            public void doOnNext(Long aLong) {
                                if (UserEventManager.isDebugMode()) {
                                    Log.d(TAG, "定时时间到");
                                }
                                refreshWatchTiming(null, null);
                            }
                        });

                if (DEBUG) {
                    Log.d(TAG, "本地书，开启倒计时 ");
                }
                return;
            }
        }
    }

    public void onPlayStateChanged(boolean playerState) {
        boolean listeningMode;
        boolean animPlaying;
        ReaderConfigManager2 readerConfigManager = ReaderConfigManager2.getInstance();
        //正在听书
        listeningMode = readerConfigManager.isReady() && readerConfigManager.isListening();
        animPlaying = playerState;
        ListenPlayer manager = readerConfigManager.getPlayer();
        // With an active player, a paused state cancels the reported play state.
        if (manager != null && manager.getStatus() != null && manager.getStatus().isActive()) {
            animPlaying = playerState && !readerConfigManager.isPausedState();
        }
        // Outside listening mode nothing happens; while listening, time is reported only if audio
        // plays and reading is set, and otherwise the tick is reset so that span is never counted.
        if (listeningMode) {
            // 听书阅读时间统计
            if (animPlaying && reading) {
                //会走到这里，表示 需要上传
                reportWatchTime(null, null);
            } else {
                touchLastActive();
            }
        }
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public final void refreshWatchTiming(KMChapter nextChapter, AbstractKMBook book) {
        ReaderConfigManager2 readerConfigManager = ReaderConfigManager2.getInstance();
        String bookId;
        if (book != null && book.getKMBook() != null) {
            bookId = book.getKMBook().getBookId();
        } else if (bookSource != null && bookSource.getKMBook() != null) {
            bookId = bookSource.getKMBook().getBookId();
        } else {
            bookId = "";
        }
        ListenPlayer bookPlayer = readerConfigManager.getPlayer();
        //走到这里不代表一定是在播放
        boolean listeningState = readerConfigManager.isReady() && readerConfigManager.isListeningBook(bookId);
        boolean playingState = readerConfigManager.isPlaying();
        // Unlike onPlayStateChanged, here an active player in a paused state still counts as
        // playing, so paused listening time is not reported as reading time.
        if (bookPlayer != null && bookPlayer.getStatus() != null && bookPlayer.getStatus().isActive()) {
            playingState = playingState || readerConfigManager.isPausedState();
        }
        if (listeningState && playingState) {
            //listeningState = true 说明此时在听书且正在播放，则不记录看书时间
            if (ReaderApplicationLike.isDebug()) {
                Log.d(TAG, "切章， 听书模式下，不统计看书时间 ");
            }
            touchLastActive();
            return;
        }
        // 切章统计看书时间
        reportWatchTime(nextChapter, book);
    }

    /**************** 切换章节 ****************/
    public void onChapterChanged(KMChapter nextChapter, AbstractKMBook book, TrackNode trackNode) {
        // The node is replaced before reporting, so the report for the chapter just left already
        // carries the new node.
        this.trackNode = trackNode;
        refreshWatchTiming(nextChapter, book);
    }
}
