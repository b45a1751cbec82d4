/*
 * Wraps a FutureTask and a Handler so one object serves as both a RunnableFuture and a
 * ScheduledFuture. run executes the task, and cancel, get, isDone and isCancelled read or change
 * that same task's state. The Handler is only stored; nothing shown here posts to it. The two
 * delay-related methods are unsupported and throw UnsupportedOperationException.
 */
package unnamed;

import android.os.Handler;

import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HandlerFuture<V> implements RunnableFuture<V>, ScheduledFuture<V> {
    public final Handler handler;
    public final FutureTask<V> task;

    /**
     * Runnable form: when the runnable finishes normally, get returns the given result, which may
     * be null.
     */
    public HandlerFuture(Handler handler, Runnable runnable, @Nullable V result) {
        this.handler = handler;
        this.task = new FutureTask<>(runnable, result);
    }

    public HandlerFuture(Handler handler, Callable<V> callable) {
        this.handler = handler;
        this.task = new FutureTask<>(callable);
    }

    /**
     * Because ordering by delay is unsupported, these futures cannot sit in a delay-sorted queue.
     */
    @Override
    public int compareTo(Delayed another) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return task.cancel(mayInterruptIfRunning);
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return task.get();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return task.get(timeout, unit);
    }

    @Override
    public long getDelay(TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }

    @Override
    public boolean isDone() {
        return task.isDone();
    }

    @Override
    public void run() {
        task.run();
    }
}
