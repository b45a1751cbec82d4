/*
 * Wraps a request call as a Future whose only working operations are cancel and isCancelled;
 * isDone and both get methods throw a RuntimeException.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 仅支持取消操作的 Future
 */
public class UnsupportedFuture implements Future {

    public boolean cancelled;
    public RequestCall task;

    public UnsupportedFuture(RequestCall task) {
        this.task = task;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The flag makes the task cancel at most once; the method returns true on every call and
        // ignores mayInterruptIfRunning.
        if (!cancelled) {
            task.cancel();
            cancelled = true;
        }
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        throw new RuntimeException("NOT SUPPORT!");
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return this.getResult();
    }

    @Override
    public Object get(long timeout,
                            TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        // The timeout and unit are ignored, and the call throws just as get() does.
        return this.getResultWithTimeout();
    }

    public HttpResponse getResult() throws InterruptedException,
            ExecutionException {
        throw new RuntimeException("NOT SUPPORT!");
    }

    public HttpResponse getResultWithTimeout() throws InterruptedException,
            ExecutionException, TimeoutException {
        throw new RuntimeException("NOT SUPPORT!");
    }
}
