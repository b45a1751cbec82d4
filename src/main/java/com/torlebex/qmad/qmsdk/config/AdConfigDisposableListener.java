/*
 * Wraps a listener so only the first configUpdate reaches it. The flag is set first, and every
 * later call is ignored. Because it implements Disposable, CompositeAdConfigListener removes it
 * from its set after that first call.
 */
package com.torlebex.qmad.qmsdk.config;

import io.reactivex.disposables.Disposable;

/**
 * 只回调一次数据的Listener，
 * 类似一次性的Observer
 */
public class AdConfigDisposableListener<T> implements AdConfigListener<T>, Disposable {


    private volatile boolean dispose = false;
    public AdConfigListener<T> adConfigListener;

    public AdConfigDisposableListener(AdConfigListener<T> adConfigListener) {
        this.adConfigListener = adConfigListener;
    }

    @Override
    public void configUpdate(Position position,String bookId, T adConfig) {
        // The wrapper disposes before delegating, so an update triggered again during the callback
        // is dropped.
        if (!isDisposed()) {
            dispose();
            if (adConfigListener != null) {
                adConfigListener.configUpdate(position, bookId,adConfig);

            }
        }
    }

    @Override
    public void dispose() {
        dispose = true;
    }

    public AdConfigListener<T> getAdConfigListener() {
        return adConfigListener;
    }

    @Override
    public boolean isDisposed() {
        return dispose;
    }
}
