/*
 * LiveData that carries a value plus two side channels: stateLiveData for an integer load state
 * and a lazily created throwableLiveData for errors. Producers post states through the post*
 * helpers and errors through postThrowable. Screens register the value observer together with a
 * StateObserver or ThrowableObserver under the same LifecycleOwner, so all of them start and stop
 * together. StateObserver maps the four constants to callbacks, while ThrowableObserver routes
 * each error by type and then decides whether to run its finishing step.
 */
package com.torlebex.qmsdk.base.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import javax.net.ssl.SSLHandshakeException;

import unnamed.CustomApiException;

/**
 * desc   :扩展MutableLiveData类，使其支持异常并设置对应的观察者
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class KMStateLiveData<T> extends MutableLiveData<T> {
    // These are the values posted on stateLiveData; any other integer passed to postState reaches
    // StateObserver and is ignored there.
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_ERROR = 4;

    public MutableLiveData<Throwable> throwableLiveData;

    // Created eagerly, unlike throwableLiveData, so state observers can attach directly to the
    // field.
    public MutableLiveData<Integer> stateLiveData = new MutableLiveData<>();

    public MutableLiveData<Throwable> getThrowableLiveData() {
        if (throwableLiveData == null) {
            throwableLiveData = new MutableLiveData<>();
        }
        return throwableLiveData;
    }

    // Order per error: onPreHandle, then exactly one type handler, then onFinish only when that
    // handler returned true. Overriding a handler to return false skips onFinish.
    public abstract static class ThrowableObserver implements Observer<Throwable> {
        @Override
        public void onChanged(@Nullable Throwable throwable) {
            onPreHandle();
            if (handleThrowable(throwable)) {
                onFinish();
            }
        }

        public void onPreHandle() {

        }

        /**
         * CustomApiException is checked before SSLHandshakeException. A null throwable matches
         * neither and goes to onOtherException.
         */
        public final boolean handleThrowable(@Nullable Throwable throwable) {
            if (throwable instanceof CustomApiException) {
                return onCustomException((CustomApiException) throwable);
            } else if (throwable instanceof SSLHandshakeException) {
                return onSslException((SSLHandshakeException) throwable);
            }
            return onOtherException(throwable);
        }

        public boolean onOtherException(Throwable throwable) {
            return true;
        }

        public boolean onSslException(SSLHandshakeException sslException) {
            return true;
        }

        public boolean onCustomException(CustomApiException customException) {
            return true;
        }

        public void onFinish() {

        }
    }

    public abstract static class StateObserver implements Observer<Integer> {
        @Override
        public void onChanged(@Nullable Integer state) {
            // A null state, for example from postState(null), is dropped without calling any
            // callback.
            if (state == null) {
                return;
            }
            switch (state) {
                case STATE_IDLE:
                    doIdle();
                    break;
                case STATE_ERROR:
                    doError();
                    break;
                case STATE_LOADING:
                    doLoading();
                    break;
                case STATE_SUCCESS:
                    doSuccess();
                    break;
                default:
                    break;
            }
        }

        public void doIdle() {

        }

        public void doLoading() {

        }

        public abstract void doError();

        public abstract void doSuccess();
    }

    // postValue hands the value to the main thread, and values posted before it runs are
    // coalesced. For example, postLoading followed at once by postSuccess may deliver only
    // STATE_SUCCESS.
    public void postError() {
        stateLiveData.postValue(STATE_ERROR);
    }

    public void postIdle() {
        stateLiveData.postValue(STATE_IDLE);
    }

    public void postSuccess() {
        stateLiveData.postValue(STATE_SUCCESS);
    }

    public void postState(Integer state) {
        stateLiveData.postValue(state);
    }

    public void postLoading() {
        stateLiveData.postValue(STATE_LOADING);
    }

    // Goes through the getter so the error channel exists even if nobody has observed it yet.
    public void postThrowable(Throwable throwable) {
        getThrowableLiveData().postValue(throwable);
    }

    // The throwable observer is bound to the same owner as the value observer, so both stop when
    // that owner is destroyed.
    public void observeWithThrowable(@NonNull LifecycleOwner owner,
                                     @NonNull Observer<? super T> observer,
                                     @NonNull ThrowableObserver innerThrowableObserver) {
        super.observe(owner, observer);
        getThrowableLiveData().observe(owner, innerThrowableObserver);
    }

    public void observeWithState(@NonNull LifecycleOwner owner,
                                 @NonNull Observer<? super T> observer,
                                 @NonNull StateObserver innerStateObserver) {
        super.observe(owner, observer);
        stateLiveData.observe(owner, innerStateObserver);
    }

    // Registers only the state observer, for screens that do not consume the value itself.
    public void observeStateChanges(@NonNull LifecycleOwner owner,
                                    @NonNull StateObserver innerStateObserver) {
        stateLiveData.observe(owner, innerStateObserver);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, observer);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
