/*
 * Gives an executor its threads: each one wraps the task so the thread first drops its own
 * priority to Android's background level and then runs the task. Threads are named prefix-N, and
 * they are daemons.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes numbered daemon threads at background priority.
 */
public class BackgroundThreadFactory implements ThreadFactory {

    /**
     * Shared by every thread this factory makes, so with the default prefix the names run
     * background-1, background-2 and so on.
     */
    private final AtomicInteger count = new AtomicInteger(1);
    private final String namePrefix;

    public BackgroundThreadFactory() {
        this("background");
    }

    public BackgroundThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The one-argument setThreadPriority changes the calling thread, so it must run
                // inside the new thread, not in newThread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        }, namePrefix + "-" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
