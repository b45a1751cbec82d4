/*
 * Defers Runnables until the app process is in the foreground, judged by ProcessLifecycleOwner's
 * state. addTask runs a task at once on the caller's thread when the process is at least STARTED;
 * otherwise it puts the task on a queue held by a lazily created singleton. The singleton's
 * observer reacts to ON_START by posting every queued task to the main looper, and removeTask lets
 * a caller withdraw a task before then. Queue additions and removals happen only inside Runnables
 * posted to the main handler.
 */
package com.torlebex.qmsdk.tools.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.Iterator;
import java.util.LinkedList;

public class FrontTaskManager {

    /**
     * INSTANCE, and with it the lifecycle observer, is created only on the first access to this
     * holder, which the foreground branch of addTask never makes.
     */
    public static class InstanceHolder {
        public static final FrontTaskManager INSTANCE = new FrontTaskManager();
    }

    public Handler mainHandler;
    public LinkedList<Runnable> taskQueue;

    /**
     * 前台保存的任务
     */
    public static void addTask(final Runnable task) {
        LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
        // STARTED or RESUMED counts as foreground; anything lower, such as CREATED, takes the
        // queue branch.
        boolean isAtLeast = lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        if (isAtLeast) {
            LogCat.d(String.format("FrontTaskManager: %1s", "add task, 前台，直接 run"));
            // Runs synchronously on whatever thread called addTask, not necessarily the main
            // thread.
            task.run();
        } else {
            LogCat.d(String.format("FrontTaskManager: %1s", "add task, 后台，保存在队列"));
            final FrontTaskManager instance = InstanceHolder.INSTANCE;
            // The add is posted rather than done here so the queue is only changed on the main
            // looper; a removeTask posted later from the same thread is handled after it.
            instance.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    instance.taskQueue.add(task);
                }
            });
        }
    }

    /**
     * 从队列中移除任务
     */
    public static void removeTask(final Runnable task) {
        final FrontTaskManager instance = InstanceHolder.INSTANCE;
        instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // LinkedList.remove drops only the first entry equal to the task, so a task queued
                // twice needs two removals.
                instance.taskQueue.remove(task);
            }
        });
    }

    private FrontTaskManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        taskQueue = new LinkedList<>();
        // Registered once, from the constructor, and never removed in this class.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // Only ON_START marks the return to the foreground. The current-state
                // check follows.
                if (event == Lifecycle.Event.ON_START) {
                    // 前台
                    LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
                    boolean isAtLeast = lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
                    if (isAtLeast) {
                        LogCat.d(String.format("FrontTaskManager: %1s", "回到前台"));
                        if (taskQueue.size() > 0) {
                            LogCat.d(String.format("FrontTaskManager: %1s", "执行队列中任务"));
                            // Each queued task is posted, not run inline, so the tasks run on the
                            // main looper after this callback returns, in queue order.
                            Iterator<Runnable> iterator = taskQueue.iterator();
                            while (iterator.hasNext()) {
                                Runnable next = iterator.next();
                                mainHandler.post(next);
                            }
                        } else {
                            LogCat.d(String.format("FrontTaskManager: %1s", "回到前台， 没有待执行任务"));
                        }
                    }
                } else {
                    if (event == Lifecycle.Event.ON_STOP) {
                        LogCat.d(String.format("FrontTaskManager: %1s", "ON_STOP : source -> " + source.getClass().getSimpleName()));
                    }
                }
            }
        });
    }

}
