/*
 * Wraps every task the AndroidX architecture executor runs on its disk IO thread so that an
 * uncaught throwable goes to a caller-supplied callback and does not reach the thread. The
 * replacement executor forwards all three operations to a fresh DefaultTaskExecutor and adds the
 * try/catch only around disk IO tasks.
 */
package com.torlebex.qmreader.bookinfo;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

/**
 * 为磁盘IO线程上执行的任务增加异常捕获，捕获到的异常交给回调处理
 */
@SuppressLint("RestrictedApi")
public class TaskExecutorHelper {

    public interface ExceptionCallback {
        void onException(Throwable exception);
    }

    /**
     * Replaces the singleton's delegate, so a second call discards the first wrapper and its
     * callback. A null callback means disk IO failures are silently swallowed.
     */
    public static void installDiskIoErrorHandler(final ExceptionCallback callback) {
        ArchTaskExecutor activityThreadExecutor = ArchTaskExecutor.getInstance();
        if (activityThreadExecutor != null) {
            activityThreadExecutor.setDelegate(new TaskExecutor() {
                // Owns its own default executor; any delegate that was set before is not chained.
                public DefaultTaskExecutor delegate = new DefaultTaskExecutor();

                @Override
                public void executeOnDiskIO(@NonNull final Runnable task) {
                    delegate.executeOnDiskIO(new Runnable() {
                        @Override
                        public void run() {
                            // Catches Throwable, including Errors, so the failure never propagates
                            // on the IO thread.
                            try {
                                task.run();
                            } catch (Throwable e) {
                                if (callback != null) {
                                    callback.onException(e);
                                }
                            }
                        }
                    });
                }

                @Override
                public boolean isMainThread() {
                    return delegate.isMainThread();
                }

                @Override
                public void postToMainThread(@NonNull Runnable runnable) {
                    delegate.postToMainThread(runnable);
                }
            });
        }
    }
}
