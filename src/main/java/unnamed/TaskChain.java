package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks one after another, in the order they were added, on the thread that calls start.
 * A task that throws is logged and the chain goes on with the next.
 */
public class TaskChain {
    public final List<AppTask> tasks = new ArrayList<>();

    public TaskChain addTask(AppTask task) {
        if (task != null) {
            tasks.add(task);
        }
        return this;
    }

    public TaskChain add(AppTask task) {
        return addTask(task);
    }

    public void execute() {
        start();
    }

    public void start() {
        for (AppTask task : tasks) {
            if (!task.shouldRun()) {
                continue;
            }
            BaseAppTask base = task instanceof BaseAppTask ? (BaseAppTask) task : null;
            if (base != null) {
                base.setStarted(true);
            }
            try {
                task.run();
                if (task.getRunnable() != null) {
                    task.getRunnable().run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (base != null) {
                    base.setCompleted(true);
                }
            }
        }
    }
}
