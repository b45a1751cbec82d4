/*
 * Wraps RxJava's DisposableObserver so subclasses implement only doOnNext. onNext runs doOnNext
 * inside a try block; any Exception it throws is passed to onError and then sent to Bugly's
 * CrashReport, wrapped in ObserverException. onError and onComplete do nothing unless overridden,
 * and doDispose disposes only when the observer is not already disposed.
 */
package com.torlebex.qmsdk.base.repository;

import androidx.annotation.NonNull;

import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.observers.DisposableObserver;

public abstract class KMBaseObserver<T> extends DisposableObserver<T> {

    /**
     * Returns an observer whose doOnNext ignores every item.
     */
    public static <T> KMBaseObserver<T> empty() {
        return new KMBaseObserver<T>() {
            @Override
            public void doOnNext(T t) {
            }
        };
    }

    public abstract void doOnNext(T t);

    public void onSSlException(){

    }

    public void doDispose(){
        if (!isDisposed()) {
            dispose();
        }
    }

    @Override
    public void onNext(final T t) {
        try {
            doOnNext(t);
        } catch (Exception e) {
            onError(e);
            CrashReport.postCatchedException(new ObserverException(e));
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    public static class ObserverException extends Exception {
        public ObserverException(Throwable e) {
            super(e);
        }
    }
}
