/*
 * Runs the statistics SDK's background work on one shared single-thread executor, so tasks never
 * overlap and run in the order they were handed in. execute and post do the same thing, while
 * submit also returns a Future to wait on or cancel.
 */
package com.lorvelix.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The statistics SDK's background thread: its tasks run one at a time, in the order given.
 */
public class ExecutorHolder {

    private static final ExecutorHolder INSTANCE = new ExecutorHolder();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "martial_worker");
            // A daemon thread, so queued tasks don't keep the process's JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
