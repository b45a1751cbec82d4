/*
 * Supplies two shared executors: a fixed-size ThreadPoolExecutor built in the static initializer
 * and a cached pool created on first request. Both use one DispatcherThreadFactory, which numbers
 * its threads and makes them non-daemon at normal priority. The fixed pool queues work in an
 * unbounded queue and passes anything it rejects to a fresh cached pool.
 */
package unnamed;

import com.torlebex.qmutil.TextUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 分发器线程池，提供固定大小的线程池和缓存线程池
 */
public class DispatcherExecutors {
    // 用CPU核心数来计算合适的线程数
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // 核心线程的数量，CPU_COUNT / 4，限定在1到4之间
    public static final int CORE_POOL_SIZE = Math.max(1,Math.min((CPU_COUNT / 4), 4));
    // 最大线程数量，与核心线程数量相同
    public static final int MAX_POOL_SIZE = CORE_POOL_SIZE;
    // 线程闲置超时时长  单位微秒
    public static final int KEEP_ALIVE_TIME = 300;

    // 用来放置运行任务的阻塞队列
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    public static final DispatcherThreadFactory threadFactory = new DispatcherThreadFactory();


    public static ExecutorService cachedExecutor;
    public static ThreadPoolExecutor threadPoolExecutor = null;
    // 被拒绝的任务交给新建的缓存线程池执行
    public static final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Each rejected task gets its own new cached pool with the default thread factory.
            // Offers to the unbounded workQueue do not fail, so this path is hit essentially only
            // after shutdown.
            Executors.newCachedThreadPool().execute(r);
        }
    };

    /**
     * 获取使用分发器线程工厂的缓存线程池
     */
    public static ExecutorService getCachedExecutor() {
        if(cachedExecutor ==null) {
            // Created on the first call and reused afterwards. It shares threadFactory with the
            // fixed pool, so both pools draw names from the same counter.
            cachedExecutor = Executors.newCachedThreadPool(threadFactory);
        }
        return cachedExecutor;
    }

    static {
        // Core and max sizes are equal. With 8 CPUs that is 8 / 4 = 2 threads, with 2 CPUs 0 is
        // raised to 1, and with 32 CPUs it is capped at 4.
        threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                CORE_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.MICROSECONDS,
                workQueue,
                threadFactory,
                rejectionHandler
        );
        // Core threads also expire after 300 µs idle, so an empty pool drops to zero threads and
        // starts new ones for later tasks.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }


    public static class DispatcherThreadFactory implements ThreadFactory {
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public DispatcherThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = String.format("Dispatcher-%s-Thread-", POOL_NUMBER.getAndIncrement());
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named Dispatcher-N-Thread-1, -2 and so on. A stack size of 0 leaves the
            // VM default.
            Thread t = new Thread(group, r,
                    TextUtil.appendStrings(namePrefix, String.valueOf(threadNumber.getAndIncrement())),
                    0);
            // New threads inherit daemon status and priority from their creator, so both are reset
            // here.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
