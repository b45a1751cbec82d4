/*
 * Runs a task at once or hands it to the main thread or a shared cached pool, depending on the
 * mode and on whether the caller is on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.qm.configcenter.schedule.ThreadMode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task on the thread a {@link ThreadMode} names.
 */
public class ThreadDispatcher {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(
            new BackgroundThreadFactory("config-dispatch"));

    public static void post(Runnable task, ThreadMode threadMode) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        // A null mode is treated as POSTING, running the task on the caller's thread.
        switch (threadMode == null ? ThreadMode.POSTING : threadMode) {
            case MAIN:
                if (onMain) {
                    task.run();
                } else {
                    MAIN_HANDLER.post(task);
                }
                break;
            case BACKGROUND:
                // BACKGROUND leaves the current thread only when that is the main one; ASYNC
                // always goes to the pool.
                if (onMain) {
                    BACKGROUND.execute(task);
                } else {
                    task.run();
                }
                break;
            case ASYNC:
                BACKGROUND.execute(task);
                break;
            case POSTING:
            default:
                task.run();
                break;
        }
    }
}
