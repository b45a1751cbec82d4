package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count down that can be paused: from millisInFuture, it ticks every interval (onTick, with the
 * time left) on the main thread and ends with onFinish. Paused, it keeps the time left and goes on
 * from there when resumed.
 */
public abstract class PausableCountDownTimer {

    private final long millisInFuture;

    private final long interval;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long millisLeft;

    private long stopTimeInFuture;

    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                millisLeft = 0;
                onFinish();
                return;
            }
            millisLeft = left;
            onTick(left);
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public PausableCountDownTimer(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        this.millisLeft = millisInFuture;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Counts down from the start.
     */
    public synchronized void start() {
        handler.removeCallbacks(tick);
        millisLeft = millisInFuture;
        go();
    }

    /**
     * Stops the count, keeping the time left.
     */
    public synchronized void pause() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        millisLeft = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
    }

    /**
     * Goes on with the time left of a paused count.
     */
    public synchronized void resume() {
        if (running || millisLeft <= 0) {
            return;
        }
        go();
    }

    /**
     * Stops the count for good; onFinish is not called.
     */
    public synchronized void cancel() {
        running = false;
        millisLeft = 0;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        cancel();
    }

    private void go() {
        if (millisLeft <= 0) {
            onFinish();
            return;
        }
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisLeft;
        handler.post(tick);
    }
}
