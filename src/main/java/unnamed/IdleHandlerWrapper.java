package unnamed;

import android.os.MessageQueue;
import android.os.SystemClock;

import com.torlebex.qmsdk.tools.LogCat;

/**
 * Wraps an idle handler that the ANR monitor's list stores: runs the handler and logs how long
 * each run held the main thread.
 */
public class IdleHandlerWrapper implements MessageQueue.IdleHandler {
    public static final String TAG = "IdleHandlerWrapper";
    /**
     * Runs longer than this (milliseconds) are logged.
     */
    public static final long SLOW_MS = 200;
    public final MessageQueue.IdleHandler handler;

    public IdleHandlerWrapper(MessageQueue.IdleHandler handler) {
        this.handler = handler;
    }

    public MessageQueue.IdleHandler getHandler() {
        return handler;
    }

    @Override
    public boolean queueIdle() {
        long start = SystemClock.uptimeMillis();
        boolean keep = handler.queueIdle();
        long cost = SystemClock.uptimeMillis() - start;
        if (cost > SLOW_MS) {
            LogCat.d(TAG, "idle handler " + handler.getClass().getName() + " took " + cost + "ms");
        }
        return keep;
    }
}
