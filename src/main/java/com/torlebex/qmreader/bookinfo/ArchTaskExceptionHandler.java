/*
 * Replaces the delegate of the AndroidX `ArchTaskExecutor` singleton with a `TaskExecutor` built
 * on a private `DefaultTaskExecutor`. Disk-IO work goes to that executor, but each runnable is
 * wrapped so any `Throwable` it raises is caught and handed to the optional callback. Main-thread
 * checks and main-thread posting pass straight through unchanged. Only tasks submitted after this
 * call go through the wrapper.
 */
package com.torlebex.qmreader.bookinfo;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

@SuppressLint("RestrictedApi")
public class ArchTaskExceptionHandler {

    public static void installExceptionHandler(final TaskExceptionCallback callback) {
        final ArchTaskExecutor instance = ArchTaskExecutor.getInstance();
        if (instance != null) {
            instance.setDelegate(new TaskExecutor() {
                public DefaultTaskExecutor diskIoExecutor = new DefaultTaskExecutor();

                @Override
                public void executeOnDiskIO(@NonNull final Runnable runnable) {
                    diskIoExecutor.executeOnDiskIO(new Runnable() {
                        @Override
                        public void run() {
                            // Catching `Throwable` also catches `Error`s. With a null callback the
                            // failure is dropped silently rather than ending the IO thread.
                            try {
                                runnable.run();
                            } catch (Throwable e) {
                                if (callback != null) {
                                    callback.onTaskError(e);
                                }
                            }
                        }
                    });
                }

                @Override
                public boolean isMainThread() {
                    return diskIoExecutor.isMainThread();
                }

                @Override
                public void postToMainThread(@NonNull Runnable runnable) {
                    diskIoExecutor.postToMainThread(runnable);
                }
            });
        }
    }

    /**
     * Receives whatever a disk-IO task threw. It is called on the worker thread that ran the task,
     * not on the main thread.
     */
    public interface TaskExceptionCallback {
        void onTaskError(Throwable throwable);
    }
}
