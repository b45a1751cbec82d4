/*
 * Lets preloaded data be consumed once. The first subscribe goes through the base loader, and
 * every later one subscribes directly to a fresh getLoadData observable.
 */
package com.torlebex.qmuser.model;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import unnamed.BaseDataLoader;

/**
 * 可消费一次 的 预加载类
 */
public abstract class DisposablePreLoader<T> extends BaseDataLoader<T> {

    /**
     * Cleared by the first subscribe call; volatile so other threads see the change.
     */
    private volatile boolean isFirst = true;

    @Override
    public <D extends DisposableObserver<T>> void subscribe(D observer) {
        if (isFirst) {
            isFirst = false;
            super.subscribe(observer);
        } else {
            getLoadData().subscribe(observer);
        }
    }

    @Override
    public final Observable<T> getData() {
        return getLoadData();
    }

    public abstract Observable<T> getLoadData();
}
