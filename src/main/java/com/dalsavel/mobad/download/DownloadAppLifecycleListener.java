/*
 * Holds work to run when the app comes to the foreground. Each onForeground schedules the one-shot
 * queue to drain after seven seconds on the main thread, but only if the app is still in the
 * foreground then; it then runs the resident set at once on the calling thread. Resident tasks
 * therefore run on every foreground event and before the one-shot tasks, while one-shot tasks run
 * once each. onBackground does nothing.
 */
package com.dalsavel.mobad.download;

import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.util.KMAdLogCat;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.AppLifecycleCallback;

/**
 * 下载使用的前后台监听队列
 * 用于管理进前后台时需要执行的任务队列
 */
public class DownloadAppLifecycleListener implements AppLifecycleCallback {

    /**
     * Delay in milliseconds before one-shot tasks run after a foreground event.
     */
    private static final long RUN_TASK_DELAY_TIME = 7000;

    /**
     * 临时任务队列
     */
    private final Queue<Runnable> taskQueue = new ConcurrentLinkedQueue<>();
    /**
     * 常驻任务队列
     */
    private final Set<Runnable> residentTasks = new HashSet<>();

    private void runResidentTask() {
        if (residentTasks.isEmpty()) return;

        for (Runnable runnable : residentTasks) {
            runnable.run();
        }
    }

    /**
     * If the app is in the background when the delay ends, the tasks stay queued for the next
     * foreground event. Several foreground events within seven seconds schedule several drains,
     * and the first one empties the queue.
     */
    private void runTempTask() {
        if (taskQueue.isEmpty()) return;

        KMAdSdk.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (KMAdSdk.getAppLifecycleListener().isForeground()) {
                    while (!taskQueue.isEmpty()) {
                        try {
                            // poll removes a task before it runs, so a task that throws is logged
                            // and dropped, not retried, and draining goes on with the next one.
                            Runnable runnable = taskQueue.poll();
                            if (runnable == null) {
                                continue;
                            }
                            runnable.run();
                        } catch (Exception e) {
                            KMAdLogCat.e("appDownload", "Run foreground task error");
                        }
                    }
                }
            }
        }, RUN_TASK_DELAY_TIME);
    }

    /**
     * 添加常驻任务队列
     */
    public void addResidentTask(Runnable r) {
        residentTasks.add(r);
    }

    /**
     * 添加临时任务队列
     * 执行一次后移除
     */
    public void addTask(Runnable r) {
        taskQueue.add(r);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        runTempTask();
        runResidentTask();
    }
}
