package com.torlebex.qmad.qmsdk.splash.downtimer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Countdown driven by a Handler: onTick gets the millis left at each interval, and onFinish runs
 * when no time is left.
 */
public abstract class KMCountDownTimer {

    /**
     * Total length of the countdown in millis.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    private long mStopTimeInFuture;
    /**
     * Millis still left when paused; reStart counts down from this rather than from the full
     * length.
     */
    private long mPauseTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;

    /**
     * boolean representing if the timer was Paused
     */
    private boolean mIsPaused = false;

    /*
     * handles counting down
     */
    private Handler mHandler ;
    private static final int MSG = 1;

    public KMCountDownTimer(long millisInFuture, long countDownInterval) {
        // A Handler built without a Looper binds to the constructing thread's Looper, so callbacks
        // run on that thread, which must have a Looper.
        mHandler = new InnerHandler(this);
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Pause the countdown.
     */
    public final synchronized void pause() {
        if (mCancelled) {
            return;
        }
        mIsPaused = true;
        // E.g. stop time 10000, paused at 7400: 2600 ms resume later.
        mPauseTimeInFuture = mStopTimeInFuture - SystemClock.elapsedRealtime();
        mHandler.removeMessages(MSG);
    }

    /**
     * reStart the paused countdown.
     */
    public final synchronized void reStart() {
        if (mCancelled) {
            return;
        }
        if (mIsPaused) {
            mIsPaused = false;
            // start(long) sets a new stop time from now, so time spent paused is not counted.
            start(mPauseTimeInFuture);
        }
    }

    /**
     * Start the countdown.
     */
    public synchronized final KMCountDownTimer start(long mMillisInFuture) {
        // Clears a previous cancel, so a cancelled timer can be started again.
        mCancelled = false;
        // Zero or negative length calls onFinish at once, with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first message is not delayed, so onTick fires right away with almost the full
        // length.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * Start the countdown.
     */
    public synchronized final void start() {
        start(mMillisInFuture) ;
    }

    /**
     * Callback fired on regular interval.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired finish.
     */
    public abstract void onFinish();


    /**
     * Holds the timer weakly so queued messages do not keep it alive; once it is collected,
     * messages are ignored.
     */
    public static class InnerHandler extends Handler{

        private WeakReference<KMCountDownTimer> downTimerWeakReference ;

        public InnerHandler(KMCountDownTimer kmCountDownTimer){
            downTimerWeakReference = new WeakReference<>(kmCountDownTimer) ;
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(downTimerWeakReference.get() == null){
                return;
            }
            // Same monitor as the synchronized methods, so a pause or cancel cannot interleave
            // with a tick.
            synchronized (downTimerWeakReference.get()) {
                if(downTimerWeakReference.get().mCancelled){
                    return ;
                }
                if(downTimerWeakReference.get().mIsPaused){
                    return ;
                }
                final long millisLeft = downTimerWeakReference.get().mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    downTimerWeakReference.get().onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    downTimerWeakReference.get().onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;

                    // E.g. interval 1000, 600 left, onTick took 50: next message in 550 ms, when
                    // the time runs out.
                    if (millisLeft < downTimerWeakReference.get().mCountdownInterval) {
                        // last tick: wait only for the time that is left
                        delay = millisLeft - lastTickDuration;
                        if (delay < 0) {
                            delay = 0;
                        }
                    } else {
                        // E.g. interval 1000, onTick took 2300: -1300 becomes 700, skipping the
                        // missed ticks.
                        delay = downTimerWeakReference.get().mCountdownInterval - lastTickDuration;
                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += downTimerWeakReference.get().mCountdownInterval;
                    }

                    // Only this message continues the countdown; after onFinish nothing is
                    // rescheduled.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }

        }
    }

    /**
     * @return query is there still message
     */
    public synchronized final boolean hasMsg() {
        return mHandler.hasMessages(MSG);
    }
}
