package com.torlebex.qmad.qmsdk.ad;

import com.torlebex.qmsdk.tools.LogCat;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer of an ad work's result that only needs onNext: a failure is logged, the rest is
 * nothing to the ad work.
 */
public abstract class DefaultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        LogCat.e("DefaultObserver", String.valueOf(e));
    }

    @Override
    public void onComplete() {
    }
}
