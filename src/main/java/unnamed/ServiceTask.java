/*
 * Runs a two-step asynchronous request for TaskBuilder subclasses. The inherited title string is
 * decoded with PayUtils.strDeCode and parsed as JSON into the type argument F. The subclass's
 * buildRequest then turns that object into an observable of strings. Work runs on a new thread and
 * results arrive on the main thread, where each string goes to callback.onSuccess and any failure
 * reaches callback.onError as an ErrorInfo. onRequestFinished is an empty hook that runs after
 * completion or error.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.km.pay.PayUtils;
import com.km.pay.R;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

@NBSInstrumented
public abstract class ServiceTask<F> extends TaskBuilder {
    public ServiceTask(Activity activity) {
        super(activity);
    }

    /**
     * Reads F from the generic superclass, so it only works when the runtime class directly
     * extends ServiceTask with a concrete class argument. If the superclass is not parameterized,
     * the cast throws.
     */
    public final Class<F> resolveType() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        Type[] arguments = type.getActualTypeArguments();
        return (Class<F>) arguments[0];
    }

    @Override
    public void execute() {
        // An empty title fails at once on the calling thread without subscribing, so onStart and
        // onRequestFinished are not called.
        if (TextUtils.isEmpty(title)) {
            ErrorInfo err = new ErrorInfo(activity.getResources().getString(R.string.auth_service_error));
            callback.onError(err);
            return;
        }
        // Decoding runs lazily inside fromCallable, so an ErrorInfo it throws reaches onError
        // instead of the caller of execute.
        Observable.fromCallable(new Callable<F>() {
            @Override
            public F call() throws Exception {
                return fetchDecrypted(resolveType());
            }
        })
                .flatMap(new Function<F, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(@NonNull F f) throws Exception {
                        return buildRequest(f);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(@NonNull String s) {
                        if (callback != null) {
                            callback.onSuccess(s);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (callback != null) {
                            // An ErrorInfo passes through as it is; any other throwable is wrapped
                            // with its message and kept as the attached throwable.
                            if (e instanceof ErrorInfo) {
                                callback.onError((ErrorInfo) e);
                            } else {
                                ErrorInfo err = new ErrorInfo(e.getMessage());
                                err.setThrowable(e);
                                callback.onError(err);
                            }
                        }
                        onRequestFinished();
                    }

                    @Override
                    public void onComplete() {
                        onRequestFinished();
                    }

                    // onStart runs on the subscribing thread before any work is scheduled, so
                    // callback.onStart fires synchronously inside execute.
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                });
    }

    public void onRequestFinished() {

    }

    public abstract ObservableSource<String> buildRequest(F request) throws ErrorInfo;

    public F fetchDecrypted(Class<F> type) throws ErrorInfo {
        // Any decode or parse failure becomes an ErrorInfo tagged DECODE_ERROR, with the original
        // exception attached.
        try {
            return NBSGsonInstrumentation.fromJson(new Gson(), PayUtils.strDeCode(title), type);
        } catch (Exception e) {
            ErrorInfo err = new ErrorInfo(activity.getResources().getString(R.string.auth_service_error), ErrorInfo.DECODE_ERROR);
            err.setThrowable(e);
            throw err;
        }
    }
}
