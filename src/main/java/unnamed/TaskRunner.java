package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another, in the order given, on one background thread.
 */
public class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(
            new BackgroundThreadFactory("task-runner"));

    public static void run(Runnable task) {
        EXECUTOR.execute(task);
    }
}
