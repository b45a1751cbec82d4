package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The timers the ads of the home screen run on (countdowns, refreshes): scheduled here and all
 * released when home goes.
 */
public class AdTimingManager {
    private static final AdTimingManager INSTANCE = new AdTimingManager();

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<Runnable> timers = new ArrayList<>();

    public static AdTimingManager getInstance() {
        return INSTANCE;
    }

    public synchronized void schedule(Runnable timer, long delayMillis) {
        timers.add(timer);
        handler.postDelayed(timer, delayMillis);
    }

    public synchronized void releaseTimers() {
        for (Runnable timer : timers) {
            handler.removeCallbacks(timer);
        }
        timers.clear();
    }
}
