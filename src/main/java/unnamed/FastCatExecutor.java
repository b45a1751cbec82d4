/*
 * Shared thread pool reached through getInstance; the holder class creates it on first use and
 * keeps it for the life of the process.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FastCatExecutor implements ExecutorService2 {
    public static final int CORE_POOL_MIN = 4;
    public final ThreadFactory threadFactory;
    public final ThreadPoolExecutor executor;
    public static final long KEEP_ALIVE_SECONDS = 10L;

    public FastCatExecutor() {
        // The core size is the processor count, but at least 4, and the maximum is twice that: 2
        // processors give 4 and 8, and 12 processors give 12 and 24. Threads above the core size
        // exit after 10 idle seconds, and rejected tasks are dropped silently.
        int i = Math.max(Runtime.getRuntime().availableProcessors(), CORE_POOL_MIN);
        this.threadFactory = new CatThreadFactory();
        this.executor = new ThreadPoolExecutor(i, i * 2, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), this.threadFactory, new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Builds another pool with the same sizes and policy that shares this instance's thread
     * factory, so its thread numbers continue the same sequence.
     */
    public ThreadPoolExecutor createExecutor() {
        int corePoolSize = Math.max(Runtime.getRuntime().availableProcessors(), CORE_POOL_MIN);
        int maximumPoolSize = corePoolSize * 2;
        long keepAliveTime = KEEP_ALIVE_SECONDS;
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), this.threadFactory, new ThreadPoolExecutor.DiscardPolicy());
    }

    public static class SingletonHolder {
        public static final FastCatExecutor instance = new FastCatExecutor();

        public static FastCatExecutor get() {
            return instance;
        }
    }

    public static FastCatExecutor getInstance() {
        return SingletonHolder.get();
    }

    public ThreadFactory getThreadFactory() {
        return this.threadFactory;
    }

    public ThreadPoolExecutor getExecutor() {
        return this.executor;
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        this.executor.execute(runnable);
    }

    /**
     * Names threads FastCat_0, FastCat_1 and so on, counting across every pool that uses this
     * factory.
     */
    public static class CatThreadFactory implements ThreadFactory {
        public int threadCount;

        public CatThreadFactory() {
            this.threadCount = 0;
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable, "FastCat_" + this.threadCount++);
        }
    }
}
