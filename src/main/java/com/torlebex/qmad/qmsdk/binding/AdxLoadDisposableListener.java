/*
 * Abstract ADX load listener that is also an Rx Disposable; it tracks disposal with one atomic
 * flag that goes from false to true once.
 */
package com.torlebex.qmad.qmsdk.binding;

import com.torlebex.qmad.qmsdk.ad.AdxLoadAdListener;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdxLoadDisposableListener implements AdxLoadAdListener, Disposable {
    private AtomicBoolean atomicBoolean;

    public AdxLoadDisposableListener() {
        atomicBoolean = new AtomicBoolean(false);
    }

    @Override
    public void dispose() {
        // compareAndSet makes repeated calls harmless.
        atomicBoolean.compareAndSet(false, true);
    }

    @Override
    public boolean isDisposed() {
        return atomicBoolean.get();
    }
}
