/*
 * Runs a callable that yields a LottieResult, either at once on the calling thread or on a shared
 * cached thread pool. setResult stores the result and posts a runnable to the main looper, which
 * hands the value to the success listeners or the exception to the failure listeners. A listener
 * added after a matching result exists is called at once on the adding thread and is also kept.
 * Notification walks a copy of each listener set.
 */
package unnamed;

import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.utils.Logger;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class LottieTask<T> {
    public static Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * LinkedHashSet calls listeners in insertion order and ignores one added twice.
     */
    public final Set<LottieListener<T>> successListeners = new LinkedHashSet(1);
    public final Set<LottieListener<Throwable>> failureListeners = new LinkedHashSet(1);
    public final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    @Nullable
    public volatile LottieResult<T> result = null;

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public LottieTask(Callable<LottieResult<T>> callable) {
        this(callable, false);
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public LottieTask(Callable<LottieResult<T>> callable, boolean runNow) {
        // runNow calls the callable on the constructor's thread and wraps any throw as a failed
        // result; otherwise the work is queued on DEFAULT_EXECUTOR.
        if (runNow) {
            try {
                setResult(callable.call());
                return;
            } catch (Throwable th) {
                setResult(new LottieResult<>(th));
                return;
            }
        }
        DEFAULT_EXECUTOR.execute(new ResultFutureTask(callable));
    }

    public final void notifyListeners() {
        this.mainThreadHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // A null result posts nothing to listeners.
                if (LottieTask.this.result == null) {
                    return;
                }
                LottieResult taskResult = LottieTask.this.result;
                // A non-null value goes to success listeners; otherwise the exception goes to
                // failure listeners.
                if (taskResult.getValue() != null) {
                    LottieTask.this.notifySuccess((T) taskResult.getValue());
                } else {
                    LottieTask.this.notifyFailure(taskResult.getException());
                }
            }
        });
    }

    public final void setResult(@Nullable LottieResult<T> taskResult) {
        // Once a non-null result is stored, any further call throws.
        if (this.result != null) {
            throw new IllegalStateException("A task may only be set once.");
        }
        this.result = taskResult;
        notifyListeners();
    }

    public synchronized LottieTask<T> addFailureListener(LottieListener<Throwable> listener) {
        if (this.result != null && this.result.getException() != null) {
            listener.onResult(this.result.getException());
        }
        this.failureListeners.add(listener);
        return this;
    }

    public synchronized LottieTask<T> addSuccessListener(LottieListener<T> listener) {
        if (this.result != null && this.result.getValue() != null) {
            listener.onResult(this.result.getValue());
        }
        this.successListeners.add(listener);
        return this;
    }

    public final synchronized void notifyFailure(Throwable th) {
        // Iterating a copy lets a listener remove itself during its callback without breaking the
        // loop.
        ArrayList arrayList = new ArrayList(this.failureListeners);
        // With no failure listener the error is only logged as a warning.
        if (arrayList.isEmpty()) {
            Logger.warning("Lottie encountered an error but no failure listener was added:", th);
            return;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((LottieListener) it.next()).onResult(th);
        }
    }

    public final synchronized void notifySuccess(T t) {
        Iterator it = new ArrayList(this.successListeners).iterator();
        while (it.hasNext()) {
            ((LottieListener) it.next()).onResult(t);
        }
    }

    public synchronized LottieTask<T> removeFailureListener(LottieListener<Throwable> listener) {
        this.failureListeners.remove(listener);
        return this;
    }

    public synchronized LottieTask<T> removeSuccessListener(LottieListener<T> listener) {
        this.successListeners.remove(listener);
        return this;
    }

    public class ResultFutureTask extends FutureTask<LottieResult<T>> {
        public ResultFutureTask(Callable<LottieResult<T>> callable) {
            super(callable);
        }

        @Override // java.util.concurrent.FutureTask
        public void done() {
            // A cancelled future sets no result, so its listeners are not notified.
            if (isCancelled()) {
                return;
            }
            try {
                // get() does not block because done runs after completion; a throw from the
                // callable arrives as ExecutionException and becomes a failed result.
                LottieTask.this.setResult(get());
            } catch (InterruptedException | ExecutionException e) {
                LottieTask.this.setResult(new LottieResult<>(e));
            }
        }
    }
}
