package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the reader's start-up (ReaderInitTask) has finished, and who waits for it.
 */
public class ReaderInitChecker2 {
    private static final ReaderInitChecker2 INSTANCE = new ReaderInitChecker2();

    private volatile boolean initFinished;
    private final List<Runnable> waiting = new ArrayList<>();

    public static ReaderInitChecker2 getInstance() {
        return INSTANCE;
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    /**
     * Marks the reader ready and runs what waited for it.
     */
    public void setInitFinished() {
        List<Runnable> toRun;
        synchronized (waiting) {
            initFinished = true;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }

    /**
     * Runs the action once the reader is ready: at once when it is already.
     */
    public void runWhenFinished(Runnable action) {
        synchronized (waiting) {
            if (!initFinished) {
                waiting.add(action);
                return;
            }
        }
        action.run();
    }

    public void removeWaiting(Runnable action) {
        synchronized (waiting) {
            waiting.remove(action);
        }
    }

    /**
     * Reported when the reader is opened before its start-up finished.
     */
    public static class ReaderInitException extends Exception {
        public ReaderInitException(String message) {
            super(message);
        }
    }
}
