/*
 * Decides whether a countdown task runs for the current book, and drives it through lifecycle and
 * network changes. A profit-status check leads to applyNetProfitState, which either starts the
 * task with the book packed in a Bundle, or cancels, resets and pauses it. In basic mode the check
 * is skipped and treated as a failure. Lifecycle callbacks pause and resume timing. Network
 * callbacks resume a stopped task or retry a failed check. The task flags and the start, cancel
 * and resume methods come from BaseTimingManager.
 */
package com.torlebex.story.reader.timing.manager;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ILifecycle;
import com.torlebex.qmsdk.net.networkmonitor.NetworkType;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import com.torlebex.qmservice.reader.entity.KMBook;

import unnamed.CountdownTimer;
import unnamed.TimerTaskRunner;
import unnamed.NetworkMonitor;
import unnamed.ChapterTaskCallback;
import unnamed.NetworkUtil;

public class TimingManager extends BaseTimingManager implements ILifecycle {

    public KMBook book;

    public boolean paused = false;

    public CountdownTimer timer;

    /**
     * True only after a profit check failed with error code -100. A later network change with a
     * connection then repeats the check.
     */
    public boolean retryPending = false;

    /**
     * When the timer reports it has switched off, this resets ColorUtil, then cancels the task,
     * pauses timing and clears state, in that order.
     */
    public CountdownTimer.TimerListener switchListener = new CountdownTimer.TimerListener() {
        @Override
        public void onStatusChanged(boolean off) {
            if (off) {
                ColorUtil.reset();
                cancelTask();
                pauseTiming();
                resetState();
            }
        }
    };

    /**
     * The timer must exist and have its listener before TimerTaskRunner is built around it. The
     * manager also registers itself for lifecycle and network callbacks.
     */
    public TimingManager(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
        timer = new CountdownTimer();
        timer.setTimerListener(switchListener);
        this.taskRunner = new TimerTaskRunner(timer);
        NetworkMonitor.getInstance().register(this);
    }

    /**
     * When net profit is switched off, any task is cancelled and its state cleared before anything
     * starts.
     */
    @Override
    public void onCreate() {
        if (DEBUG) {
            Log.d("TimingManager", "onCreate");
        }
        // 检测激励分成网络请求
        if (!BridgeManager.getAppUserBridge().isOpenNetProfit()) {
            cancelTask();
            resetState();
        }
    }

    @Override
    public void onDestory(LifecycleOwner lifecycleOwner) {
        if (DEBUG) {
            Log.d("TimingManager", "onDestory");
        }
        lifecycleOwner.getLifecycle().removeObserver(this);
        release();
    }

    /**
     * Setting paused first makes isForeground false, so network callbacks after this do not resume
     * the task. Then timing pauses and the pending request is cancelled.
     */
    @Override
    public void onPause() {
        if (DEBUG) {
            Log.d("TimingManager", "onPause");
        }
        paused = true;
        pauseTiming();
        cancelRequest();
    }

    @Override
    public void onResume() {
        if (DEBUG) {
            Log.d("TimingManager", "onResume");
        }
        paused = false;
        resumeTiming();
    }

    @Override
    public boolean isForeground() {
        return !paused;
    }

    @Override
    public void updateTiming() {
        super.updateTiming();
    }

    /**
     * 打包书籍信息
     */
    public final Bundle buildBookBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_BOOK_DATA", book);
        return bundle;
    }

    /**
     * Returns the timer count times 30, for example 4 gives 120, or 0 when there is no timer.
     */
    public int getElapsedSeconds() {
        if (timer != null) {
            return timer.getCount() * 30;
        }
        return 0;
    }

    public final void startWithBundle(Bundle bundle) {
        setStartSource("onCreate");
        startTask(bundle, false);
    }

    /**
     * A null book is ignored. After a task has started, an active timer first restarts the task
     * with no bundle and the flag true, then the new book is stored and passed to the timer.
     * Before a start, the book is only stored for the next buildBookBundle.
     */
    public void update(KMBook book) {
        if (book != null) {
            if (DEBUG) {
                Log.d("TimingManager", " update: " + book.getBookName());
            }
            if (taskStarted) {
                if (timer.isActive()) {
                    startTask(null, true);
                }
                this.book = book;
                timer.updateBook(book);
            } else {
                this.book = book;
            }
        }
    }

    /**
     * Does nothing without a book. If net profit is off or the check failed, the task is
     * cancelled, reset and paused. It starts when the check passed, or when young mode is on even
     * if the check failed.
     */
    public final void applyNetProfitState(boolean validProfit) {
        if (book != null) {
            if (!BridgeManager.getAppUserBridge().isOpenNetProfit()) {
                cancelTask();
                resetState();
                pauseTiming();
            } else if (validProfit || BridgeManager.getAppUserBridge().isYoungModel()) {
                // 有权限： 开启任务.
                startWithBundle(buildBookBundle());
            } else {
                cancelTask();
                resetState();
                pauseTiming();
            }
        }
    }

    /**
     * 监测激励分成状态
     */
    public final void checkProfitStatus(KMBook book) {
        // The book is stored first so that buildBookBundle and a retry from onNetworkChanged both
        // use it.
        this.book = book;

        if (BridgeManager.getAppUserBridge().isBasicModel()) {
            // 不满足条件的话，按无权限处理
            retryPending = false;
            handleProfitResult(false);
        } else {
            taskRunner.requestProfitStatus(new ChapterTaskCallback<Boolean>() {
                @Override
                public void onTaskFail(Boolean error, int errorCode) {
                    // Only error code -100 arms a retry on reconnect. Any other failure leaves
                    // retryPending false; both cases are treated as no permission.
                    retryPending = errorCode == -100;
                    handleProfitResult(false);
                }

                @Override
                public void onTaskSuccess(Boolean validProfit) {
                    retryPending = false;
                    handleProfitResult(validProfit);
                }
            });
        }
    }

    public final void handleProfitResult(boolean pass) {
        applyNetProfitState(pass);
    }

    /**
     * Called on every network type change, not only recovery from no network. With a connection, a
     * task that started but is not running resumes while in the foreground; otherwise a pending
     * failed check is retried. On disconnect, onDisconnected handles the state.
     */
    @OnNetworkChange(onlyFromNoneToValid = false)
    public void onNetworkChanged(NetworkType networkType, NetworkType previousNetworkType) {
        // 监听
        if (NetworkUtil.isNetworkAvailable()) {
            if (taskStarted && !taskRunning && isForeground()) {
                // 重连后，章节之前跑着的话
                resumeTask(false);
            } else if (retryPending) {
                checkProfitStatus(this.book);
            }
        } else {
            if (DEBUG) {
                Log.d("TimingManager", "disconnect");
            }
            // 断开，赶紧解放状态吧，等待重来
            onDisconnected();
        }
    }

    public void onBookChanged(KMBook book) {
        checkProfitStatus(book);
    }
}
