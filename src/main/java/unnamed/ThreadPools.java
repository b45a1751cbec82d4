/*
 * Lazily builds one process-wide executor of two to four daemon threads, created once under a lock
 * and reused by every later call.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared thread pool that start-up tasks run on.
 */
public class ThreadPools {
    private static volatile ExecutorService defaultExecutor;

    public static ExecutorService getDefault() {
        if (defaultExecutor == null) {
            synchronized (ThreadPools.class) {
                if (defaultExecutor == null) {
                    // Processor count clamped to 2..4: one core gives 2 threads, eight give 4.
                    int cores = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
                    // Core and maximum are equal and the queue is unbounded, so extra tasks wait
                    // in the queue rather than adding threads.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger();

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "app-task-" + count.incrementAndGet());
                            // Daemon threads do not keep the JVM from exiting.
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                    // Idle threads, core ones too, end after 30 s; the pool starts new ones on
                    // demand.
                    executor.allowCoreThreadTimeOut(true);
                    defaultExecutor = executor;
                }
            }
        }
        return defaultExecutor;
    }
}
