package com.dalsavel.mobad.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad SDK's threads for work that must run one at a time, away from the caller.
 */
public class ThreadUtils {

    /**
     * Runs the work on a new single thread executor, which ends when the work is done.
     */
    public static void newSingleThreadExecutor(Runnable runnable) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(runnable);
        executor.shutdown();
    }
}
