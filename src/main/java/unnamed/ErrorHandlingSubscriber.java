/*
 * Base RxJava observer that sorts errors into callbacks. IThrowable errors go through
 * getThrowableHandle on the main thread, and a toast of the error title is shown if the handler
 * returns false and toastWhenResponseError allows it; onResponseError also receives the parsed
 * errors. A CompositeException containing an SSLHandshakeException triggers onSSlException, and
 * all non-IThrowable errors reach onNetError. Subclasses override these hooks.
 */
package unnamed;

import android.view.Gravity;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.IThrowableFunction;
import com.torlebex.qmsdk.base.exception.IThrowable;
import com.torlebex.qmsdk.base.exception.QMCoreThrowableHandler;
import com.torlebex.qmsdk.base.repository.KMBaseObserver;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

import javax.net.ssl.SSLHandshakeException;

/**
 * 带异常处理 和 thread 处理的Subscriber
 */
public abstract class ErrorHandlingSubscriber<T> extends KMBaseObserver<T> {
    /**
     * 如果需要显示错误信息 覆盖该方法
     */
    public void onResponseError(@NonNull BaseResponse.Errors error) {

    }

    /**
     * Wraps the error in a one-item Observable: map runs the handler, and filter passes only false
     * results, so the toast appears only when the handler did not consume the error. Both
     * scheduling calls use the main thread, so the handler and the toast run on the UI thread.
     * Errors inside the chain reach the inner subscriber's onError, which falls into onNetError.
     */
    private void throwableGlobalHandle(final Throwable error) {
        Observable.just(error)
                .map(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Throwable throwable) throws Exception {
                        LogCat.d(String.format("throwableGlobalHandle handled Thread = %1s", Thread.currentThread().getName()));
                        // Uses the captured outer error, which is the same object as the
                        // parameter; it is only reached for IThrowable errors, so the cast holds.
                        return getThrowableHandle().apply((IThrowable) error);
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(@NonNull Boolean aBoolean) throws Exception {
                        LogCat.d(String.format("throwableGlobalHandle Predicate Thread = %1s", Thread.currentThread().getName()));
                        return !aBoolean;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<Boolean>() {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LogCat.d("throwableGlobalHandle onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogCat.d(String.format("throwableGlobalHandle onError = %1s", e.getMessage()));
                    }

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        LogCat.d(String.format("throwableGlobalHandle doOnNext Thread = %1s", Thread.currentThread().getName()));
                        LogCat.d(String.format("throwableGlobalHandle doOnNext handled? = %1s", aBoolean));
                        // Qualified with the outer instance so that the overriding subclass's
                        // choice applies, not the inner anonymous subscriber's default.
                        if (ErrorHandlingSubscriber.this.toastWhenResponseError()) {
                            SetToast.setNewToastIntShort(AppContextHolder.getContext(), ((IThrowable)error).getErrors().title, Gravity.CENTER);
                        }
                    }
                });
    }

    public boolean toastWhenResponseError() {
        return true;
    }


    /**
     * 如果需要自定义异常处理
     * 请覆盖{@link #getThrowableHandle()}
     */
    @Override
    public void onError(@NonNull Throwable e) {
        // throwableGlobalHandle only posts work to the main thread, so onResponseError here
        // normally runs before the handler and any toast.
        if (e instanceof IThrowable) {
            throwableGlobalHandle(e);
            onResponseError(((IThrowable) e).getErrors());
            return;
        }
        if (e instanceof CompositeException) {
            List<Throwable> exceptions = ((CompositeException) e).getExceptions();
            boolean isFound = false;
            for (Throwable exception : exceptions) {
                if (exception instanceof SSLHandshakeException) {
                    isFound = true;
                    break;
                }
            }
            // The SSL hook runs in addition to onNetError, not instead of it.
            if (isFound) {
                onSSlException();
            }
            onNetError(e);
            return;
        }
        onNetError(e);
    }

    /**
     * 获取 handle
     */
    public IThrowableFunction getThrowableHandle() {
        // A new handler is made on each call; override this to change which errors count as
        // handled.
        return new QMCoreThrowableHandler();
    }

    /**
     * 监听网路错误
     */
    public void onNetError(@NonNull Throwable e) {
    }

}
