package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    public static ExecutorService executor = Executors.newSingleThreadExecutor(new BackgroundThreadFactory());

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    /**
     * The shared instance, for callers that run their work through an instance.
     */
    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * There is one thread, so runnables run one at a time in submit order. When executor is null
     * the runnable is dropped.
     */
    public static void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }
}
