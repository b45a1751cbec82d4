package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single background thread that cache files are read and written on, in order, and other
 * small tasks that must not overlap.
 */
public class CacheKeyGenerator {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(
            new BackgroundThreadFactory("cache-io"));

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static ExecutorService getDefault() {
        return EXECUTOR;
    }

    public static ExecutorService create() {
        return EXECUTOR;
    }
}
