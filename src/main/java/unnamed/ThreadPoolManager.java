package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool for short background work: as many threads as cores (at least 2), idle ones
 * dropped after 30 s.
 */
public class ThreadPoolManager {

    private static final ThreadPoolExecutor EXECUTOR;

    static {
        int size = Math.max(2, Runtime.getRuntime().availableProcessors());
        EXECUTOR = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new BackgroundThreadFactory("pool"));
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
