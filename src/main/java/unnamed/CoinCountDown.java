/*
 * Runs a 45-second reading-coin window on top of countDownTask and the reader page in coinTimer.
 * init resets the flags, starts the task and posts a delayed message. When that message arrives,
 * CountDownHandler calls back through a weak reference, and onCountDownOccur pauses the task and
 * sets countDownLimit. pauseTiming and resumeTiming remove and repost that message, carrying the
 * unused time in remainingTime, which is measured from lastTickTime. restartTiming begins a fresh
 * window and restarts the task if the last one ran out. Subclasses supply isActive, which gates
 * every countDownTask.start.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;

import java.lang.ref.WeakReference;

/**
 * 金币倒计时
 */
public abstract class CoinCountDown {

    /**
     * A pending delayed message keeps this handler reachable from the looper queue, so the handler
     * holds its owner only weakly. Any message ends the window, whatever its what value.
     */
    public static class CountDownHandler extends Handler {

        public WeakReference<CoinCountDown> ownerRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogCat.d(TAG, "handleMessage");
            if (ownerRef != null) {
                CoinCountDown owner = ownerRef.get();
                // The owner has been collected, so the message does nothing.
                if (owner != null) {
                    triggerCountDown(owner);
                }
            }
        }

        public void setOwner(CoinCountDown owner) {
            ownerRef = new WeakReference<>(owner);
        }
    }

    /**
     * One window in milliseconds. It is final and per instance.
     */
    public final long DEFAULT_DURATION = 45000;

    public static final String TAG = "GoldCoinManager";
    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so instances
     * must be created on a thread that has one.
     */
    public CountDownHandler handler = new CountDownHandler();

    /**
     * Set when the window expires. While it is set, resumeTiming does not reschedule;
     * restartTiming and init clear it.
     */
    public boolean countDownLimit;

    /**
     * Keeps countDownTask from being started twice. startTiming sets it, and stopCoinTask and init
     * clear it.
     */
    public boolean running = false;

    public long remainingTime = DEFAULT_DURATION;

    public long lastTickTime;

    /**
     * Neither this field nor coinTimer is assigned here; the caller must set both before init,
     * canCountDown or resumeTiming.
     */
    public GoldCoinRewardPresenter countDownTask;

    public boolean isCoinActivated;

    /**
     * Becomes true only at the end of init; resumeTiming acts only when it is set.
     */
    public boolean created = false;

    /**
     * disableTiming clears it, which blocks prepareCoin and non-manual starts; init sets it again.
     */
    public boolean enabled = true;

    public ReaderPageContract coinTimer;


    public CoinCountDown() {
        handler.setOwner(this);
    }

    public abstract boolean isActive();

    public void log(String msg) {
    }

    /**
     * All four conditions must hold; a manual start in startTiming skips this check.
     */
    public final boolean canCountDown() {
        return enabled && ReaderUtil.isReadCoinLoginSwitchOn() && !coinTimer.isSpeechMode()
                && NetworkUtil.isNetworkAvailable();
    }

    public static void triggerCountDown(CoinCountDown owner) {
        owner.onCountDownOccur();
    }

    public final void onCountDownOccur() {
        log("countDownOccur");
        stopCoinTask();
        countDownLimit = true;
    }

    public void stopCoinTask() {
        countDownTask.pause();
        running = false;
    }

    public void prepareCoin() {
        if (!enabled) {
            return;
        }
        countDownTask.onResume();
    }

    /**
     * A null token removes every pending message, including the expiry.
     */
    public void destroy() {
        log("destory");
        countDownTask.onDestroy();

        NetworkMonitor.getInstance().removeObserver(this);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void cancelCountDown() {
        countDownTask.onSuspend();
    }

    public void stopTimer() {
        countDownTask.stop();
    }

    /**
     * Without isActive nothing starts. A manual start skips canCountDown, and running prevents a
     * second start either way.
     */
    public void startTiming(boolean isManual) {
        if (ReaderApplicationLike.isDebug()) {
            LogCat.d(" 30s  count = " + enabled + ", !running = " + !running + ", isActive: " + isActive());
        }
        if (!isActive()) {
            return;
        }
        if (isManual && !running) {
            countDownTask.start();
            running = true;
        } else if (canCountDown() && !running) {
            countDownTask.start();
            running = true;
        }
    }

    public void restartTiming() {
        log("newCountDown");
        this.handler.removeMessages(1);
        this.lastTickTime = System.currentTimeMillis();
        this.remainingTime = this.DEFAULT_DURATION;
        // The window restarts at the full 45,000 ms, whatever was left.
        this.handler.sendEmptyMessageDelayed(1, this.DEFAULT_DURATION);
        // The task was stopped at the last expiry, so it must be started again here.
        if (countDownLimit) {
            startTiming(false);
        }
        countDownLimit = false;
    }

    public void pauseTiming() {
        log("pause");
        this.stopCoinTask();
        this.handler.removeMessages(1);
        final long now = System.currentTimeMillis();
        // Example: remainingTime 45,000 and the last tick 10,000 ms ago leaves 35,000.
        long delta = now - lastTickTime;
        if (delta < 0) {
            // If the clock went backwards, the whole window is charged, so 45,000 drops to 0.
            delta = DEFAULT_DURATION;
        }
        this.remainingTime = remainingTime - delta;
        // Moving the tick to now stops a later pause from subtracting the same stretch twice.
        this.lastTickTime = now;
    }


    public void resumeTiming() {
        if (coinTimer.isSpeechMode()) {
            return;
        }
        if (ReaderUtil.isAlbumStatisticEnabled() && VoiceStatusManager.getInstance().isAudioPlaying()) {
            return;
        }
        log("resume");
        Application context = ReaderApplicationLike.getContext();
        String activate = SdkConfigRegistry.getInstance().getDefault(context).getString("KEY_COIN_ACTIVATE", "0");
        // An activation flagged either in memory or in stored config rebuilds everything through
        // init. The flag is written back to "0" first, so the next resume does not re-init again.
        if ((isCoinActivated || "1".equals(activate)) && created) {
            SdkConfigRegistry.getInstance().getDefault(context).putString("KEY_COIN_ACTIVATE", "0");
            LogCat.e(" 30s 从任务页面回来，需要重新请求接口 ", new Object[0]);
            LogCat.d("devuser-->album statistic coin status: " + activate);
            init(null, true);
        } else if (created && !countDownLimit) {
            if (ReaderApplicationLike.isDebug()) {
                LogCat.d(" 30s 开启计时 ");
            }
            // The expiry is reposted with only the time left after earlier pauses.
            this.handler.sendEmptyMessageDelayed(1, this.remainingTime);
            startTiming(false);
            this.lastTickTime = System.currentTimeMillis();
        } else if (ReaderApplicationLike.isDebug()) {
            LogCat.d(" 30s 不 计时 create = " + created + ", countDownLimit " + countDownLimit);
        }
    }

    public void init(Bundle args, boolean reload) {
        LogCat.d(" 30s init ");
        created = false;
        countDownLimit = false;
        running = false;
        enabled = true;
        handler.removeMessages(1);
        countDownTask.init(args, reload);
        prepareCoin();
        // Manual, so the first start does not wait on the network or switch checks.
        startTiming(true);
        this.remainingTime = DEFAULT_DURATION;
        this.lastTickTime = System.currentTimeMillis();
        this.handler.sendEmptyMessageDelayed(1, DEFAULT_DURATION);
        created = true;
    }

    public void disableTiming() {
        if (ReaderApplicationLike.isDebug()) {
            LogCat.e(" 30s 设置不计时 ", new Object[0]);
        }
        enabled = false;
    }
}
