package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The send-code countdown of the phone pages: {@link #startCountdown()} counts down from
 * {@link #DEFAULT_SECONDS} once a second on the main thread, telling the listener the start, each
 * remaining second and the end; {@link #cancel()} stops it and resets the listener.
 */
public class CountdownTimerUtil {

    /**
     * Seconds before another code may be asked for.
     */
    public static final int DEFAULT_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int totalSeconds;
    private CountdownListener countdownListener;
    private int remaining;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                counting = false;
                if (countdownListener != null) {
                    countdownListener.onStopTime();
                }
                return;
            }
            if (countdownListener != null) {
                countdownListener.onUpdateTime(remaining);
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public CountdownTimerUtil() {
        this(DEFAULT_SECONDS);
    }

    public CountdownTimerUtil(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    /**
     * Starts again from the full time, dropping a countdown already running.
     */
    public void startCountdown() {
        handler.removeCallbacks(tick);
        remaining = totalSeconds;
        counting = true;
        if (countdownListener != null) {
            countdownListener.onStartTime(remaining);
        }
        handler.postDelayed(tick, 1000L);
    }

    /**
     * Stops the countdown and tells the listener to reset.
     */
    public void cancel() {
        handler.removeCallbacks(tick);
        counting = false;
        if (countdownListener != null) {
            countdownListener.onReset();
        }
    }

    public boolean isCounting() {
        return counting;
    }

    public interface CountdownListener {

        void onReset();

        void onStopTime();

        void onStartTime(int second);

        void onUpdateTime(int second);
    }
}
