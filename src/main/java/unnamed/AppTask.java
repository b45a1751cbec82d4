package unnamed;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * A start-up task that AppEnv runs: run() does the work, the other methods say when and where.
 */
public interface AppTask extends Runnable {

    /**
     * Work to run after the task itself, or null.
     */
    Runnable getRunnable();

    boolean shouldRun();

    void onEvent(TaskContext taskContext);

    boolean isDelayed();

    /**
     * Task classes that must have run before this one, or null.
     */
    List<Class<? extends BaseAppTask>> getDependencies();

    boolean isSingleton();

    boolean isCritical();

    int priority();

    ExecutorService getExecutor();

    /**
     * A task switched off is left out by AppEnv.start().
     */
    default boolean isEnabled() {
        return true;
    }
}
