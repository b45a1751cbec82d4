package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The application's start-up environment: the context and process the tasks run in, and the
 * tasks that the modules hand in (ApplicationLikeDispatcher.collectTasks). start() runs them,
 * each after the tasks it depends on.
 */
public class AppEnv {
    private static Context context;
    private static Boolean mainProcess;

    public final List<AppTask> tasks = new ArrayList<>();

    public static void init(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context != null ? context : AppContextHolder.getContext();
    }

    /**
     * True when this process is the app's main one (named like the package).
     */
    public static boolean isMainProcess() {
        if (mainProcess == null) {
            Context ctx = getContext();
            String processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
            mainProcess = ctx == null || processName == null || processName.equals(ctx.getPackageName());
        }
        return mainProcess;
    }

    public AppEnv addTask(AppTask task) {
        if (task != null) {
            tasks.add(task);
        }
        return this;
    }

    /**
     * Runs every task that should run: by priority (lower first), each only after its
     * dependencies. Delayed tasks are posted to the main thread after their delay; async ones
     * go to the task's executor and wait there for their dependencies.
     */
    public void start() {
        List<AppTask> ordered = sort(tasks);
        // A dependency that no module handed in can never release its dependents: count it down
        // now.
        Set<Class<?>> present = new HashSet<>();
        for (AppTask task : ordered) {
            present.add(task.getClass());
        }
        for (AppTask task : ordered) {
            List<Class<? extends BaseAppTask>> dependencies = task.getDependencies();
            if (task instanceof BaseAppTask && dependencies != null) {
                for (Class<? extends BaseAppTask> dependency : dependencies) {
                    if (!present.contains(dependency)) {
                        ((BaseAppTask) task).release();
                    }
                }
            }
        }
        Map<Class<?>, Long> deferred = new HashMap<>();
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final AppTask task : ordered) {
            if (!task.shouldRun() || !task.isEnabled()) {
                release(task, ordered);
                continue;
            }
            final BaseAppTask base = task instanceof BaseAppTask ? (BaseAppTask) task : null;
            final List<AppTask> all = ordered;
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    if (base != null) {
                        base.awaitLatch();
                        base.setStarted(true);
                    }
                    try {
                        task.run();
                        if (task.getRunnable() != null) {
                            task.getRunnable().run();
                        }
                    } finally {
                        if (base != null) {
                            base.setCompleted(true);
                        }
                        release(task, all);
                    }
                }
            };
            long after = deferredDelay(task, deferred);
            if (task.isDelayed()) {
                long delay = Math.max(base != null ? base.getDelayMs() : 0, after);
                deferred.put(task.getClass(), delay);
                new Handler(Looper.getMainLooper()).postDelayed(work, delay);
            } else if (base != null && base.isAsync()) {
                if (after >= 0) {
                    deferred.put(task.getClass(), after);
                }
                task.getExecutor().execute(work);
            } else if (onMain && after >= 0) {
                deferred.put(task.getClass(), after);
                new Handler(Looper.getMainLooper()).postDelayed(work, after);
            } else {
                work.run();
            }
        }
    }

    /**
     * The longest main-thread delay among the task's dependencies that wait on a delayed task, or -1.
     */
    private static long deferredDelay(AppTask task, Map<Class<?>, Long> deferred) {
        long after = -1;
        List<Class<? extends BaseAppTask>> dependencies = task.getDependencies();
        if (dependencies != null) {
            for (Class<? extends BaseAppTask> dependency : dependencies) {
                Long delay = deferred.get(dependency);
                if (delay != null) {
                    after = Math.max(after, delay);
                }
            }
        }
        return after;
    }

    /**
     * Counts down the latch of every task that depends on the finished one.
     */
    private static void release(AppTask finished, List<AppTask> all) {
        for (AppTask other : all) {
            List<Class<? extends BaseAppTask>> dependencies = other.getDependencies();
            if (other instanceof BaseAppTask && dependencies != null && dependencies.contains(finished.getClass())) {
                ((BaseAppTask) other).release();
            }
        }
    }

    /**
     * Orders the tasks by priority, then moves each after the tasks it depends on.
     */
    public static List<AppTask> sort(List<AppTask> input) {
        List<AppTask> byPriority = new ArrayList<>(input);
        Collections.sort(byPriority, new Comparator<AppTask>() {
            @Override
            public int compare(AppTask a, AppTask b) {
                return Integer.compare(a.priority(), b.priority());
            }
        });
        Map<Class<?>, AppTask> byClass = new HashMap<>();
        for (AppTask task : byPriority) {
            byClass.put(task.getClass(), task);
        }
        List<AppTask> result = new ArrayList<>();
        Set<AppTask> visiting = new HashSet<>();
        for (AppTask task : byPriority) {
            visit(task, byClass, visiting, result);
        }
        return result;
    }

    private static void visit(AppTask task, Map<Class<?>, AppTask> byClass, Set<AppTask> visiting, List<AppTask> result) {
        if (result.contains(task)) {
            return;
        }
        if (!visiting.add(task)) {
            throw new IllegalStateException("Circular task dependency at " + task.getClass().getName());
        }
        List<Class<? extends BaseAppTask>> dependencies = task.getDependencies();
        if (dependencies != null) {
            for (Class<? extends BaseAppTask> dependency : dependencies) {
                AppTask before = byClass.get(dependency);
                if (before != null) {
                    visit(before, byClass, visiting, result);
                }
            }
        }
        visiting.remove(task);
        result.add(task);
    }
}
